// Stand-in for the 635 ad SDK (not the real SDK), for tests and the example: a banner. The view
// is a plain coloured View of the slot size; a click reports onAdClicked and starts the download,
// attaching it to a window reports onAdShow.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class TTBannerAd {

    static final int INTERACTION_TYPE = 4;

    private final View bannerView;
    private final AdDownload download;
    private volatile AdInteractionListener interactionListener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    TTBannerAd(Context context, AdSlot slot) {
        download = new AdDownload(slot.codeId);
        bannerView = new View(context);
        bannerView.setBackgroundColor(Color.rgb(0, 120, 215));
        bannerView.setLayoutParams(new ViewGroup.LayoutParams(slot.width, slot.height));
        bannerView.setMinimumWidth(slot.width);
        bannerView.setMinimumHeight(slot.height);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdInteractionListener l = interactionListener;
                if (l != null) {
                    l.onAdClicked(v, INTERACTION_TYPE);
                }
                download.start();
            }
        });
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AdInteractionListener l = interactionListener;
                if (l != null) {
                    l.onAdShow(v, INTERACTION_TYPE);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setSlideIntervalTime(int intervalMs) {
        // One creative only: nothing to rotate.
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        download.listener = listener;
    }
}
