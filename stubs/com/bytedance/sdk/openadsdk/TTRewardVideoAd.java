// Stand-in for the 635 ad SDK (not the real SDK), for tests and the example: a rewarded video.
// showRewardVideoAd shows a Dialog with a coloured video View, a Button "下载" (click:
// onAdVideoBarClick + download) and a Button "关闭" (click: dismiss, then onAdClose). When shown:
// onAdShow, and PLAY_MS later onVideoComplete then onRewardVerify(true, 1, "reward") unless the
// dialog was closed first.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class TTRewardVideoAd {

    static final long PLAY_MS = 3000;

    private final AdSlot slot;
    private final AdDownload download;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile RewardAdInteractionListener interactionListener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean verify, int amount, String name);
    }

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
        download = new AdDownload(slot.codeId);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        download.listener = listener;
    }

    /** Call on the main thread. */
    public void showRewardVideoAd(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        FrameLayout content = new FrameLayout(activity);

        View video = new View(activity);
        video.setBackgroundColor(Color.rgb(60, 60, 160));
        content.addView(video, new FrameLayout.LayoutParams(slot.width, slot.height));

        LinearLayout controls = new LinearLayout(activity);
        Button bar = new Button(activity);
        bar.setText("下载");
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardAdInteractionListener l = interactionListener;
                if (l != null) {
                    l.onAdVideoBarClick();
                }
                download.start();
            }
        });
        controls.addView(bar);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        controls.addView(close);
        content.addView(controls, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        // Completion comes from a fixed PLAY_MS timer over a coloured View rather than from real
        // video playback, and the reward is always verify true, amount 1, name "reward", with no
        // server check.
        final Runnable playEnd = new Runnable() {
            @Override
            public void run() {
                RewardAdInteractionListener l = interactionListener;
                if (l != null) {
                    l.onVideoComplete();
                }
                l = interactionListener;
                if (l != null) {
                    l.onRewardVerify(true, 1, "reward");
                }
            }
        };
        dialog.setContentView(content);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                RewardAdInteractionListener l = interactionListener;
                if (l != null) {
                    l.onAdShow();
                }
                // Closing the dialog before PLAY_MS removes this timer, so an early close gives
                // onAdClose but neither onVideoComplete nor onRewardVerify.
                main.postDelayed(playEnd, PLAY_MS);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                main.removeCallbacks(playEnd);
                RewardAdInteractionListener l = interactionListener;
                if (l != null) {
                    l.onAdClose();
                }
            }
        });
        dialog.show();
    }
}
