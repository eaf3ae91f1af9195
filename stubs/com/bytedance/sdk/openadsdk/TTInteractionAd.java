// Stand-in for the 635 ad SDK (not the real SDK), for tests and the example: an interstitial.
// showInteractionAd shows a Dialog with the coloured ad view (click: onAdClicked + download) and
// a Button "关闭" (click: dismiss, then onAdDismiss). onAdShow when the dialog is shown.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class TTInteractionAd {

    private final AdSlot slot;
    private final AdDownload download;
    private volatile AdInteractionListener interactionListener;

    public interface AdInteractionListener {
        void onAdShow();

        void onAdDismiss();

        void onAdClicked();
    }

    TTInteractionAd(AdSlot slot) {
        this.slot = slot;
        download = new AdDownload(slot.codeId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        download.listener = listener;
    }

    /** Call on the main thread. */
    public void showInteractionAd(Activity activity) {
        // The ad is a plain coloured View with nothing to fetch or render, unlike the real SDK's
        // interstitial creative, so onAdShow fires as soon as the dialog shows.
        final Dialog dialog = new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);

        View adView = new View(activity);
        adView.setBackgroundColor(Color.rgb(230, 120, 0));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdInteractionListener l = interactionListener;
                if (l != null) {
                    l.onAdClicked();
                }
                download.start();
            }
        });
        content.addView(adView, new LinearLayout.LayoutParams(slot.width, slot.height));

        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(close);

        dialog.setContentView(content);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                AdInteractionListener l = interactionListener;
                if (l != null) {
                    l.onAdShow();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                AdInteractionListener l = interactionListener;
                if (l != null) {
                    l.onAdDismiss();
                }
            }
        });
        dialog.show();
    }
}
