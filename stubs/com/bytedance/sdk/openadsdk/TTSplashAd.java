// Stand-in for the 635 ad SDK (not the real SDK), for tests and the example: a splash. The view is
// a FrameLayout of the slot size holding a coloured picture View (click: onAdClicked + download)
// and a TextView "跳过" (click: onAdSkip). Attached to a window: onAdShow, and TIME_OVER_MS after
// the first attach onAdTimeOver unless skipped.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {

    /**
     * The time-over countdown is a fixed 3000 ms, whatever the slot or creative.
     */
    static final long TIME_OVER_MS = 3000;

    private final FrameLayout splashView;
    private final AdDownload download;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile AdInteractionListener interactionListener;
    private boolean skipped;
    private boolean timerStarted;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, AdSlot slot) {
        download = new AdDownload(slot.codeId);
        splashView = new FrameLayout(context);
        splashView.setLayoutParams(new ViewGroup.LayoutParams(slot.width, slot.height));

        // No picture is downloaded or drawn: the creative is a plain coloured View, unlike the
        // real SDK, which shows the image it loaded.
        View picture = new View(context);
        picture.setBackgroundColor(Color.rgb(0, 160, 90));
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdInteractionListener l = interactionListener;
                if (l != null) {
                    l.onAdClicked(v, TTBannerAd.INTERACTION_TYPE);
                }
                download.start();
            }
        });
        splashView.addView(picture, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.DKGRAY);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping only sets a flag that stops onAdTimeOver; the view stays attached and
                // the pending timer still runs.
                skipped = true;
                AdInteractionListener l = interactionListener;
                if (l != null) {
                    l.onAdSkip();
                }
            }
        });
        splashView.addView(skip, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AdInteractionListener l = interactionListener;
                if (l != null) {
                    l.onAdShow(v, TTBannerAd.INTERACTION_TYPE);
                }
                // The timer starts once, on the first attach, and keeps running after a detach,
                // while onAdShow fires again on every attach.
                if (!timerStarted) {
                    timerStarted = true;
                    main.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdInteractionListener l = interactionListener;
                            if (!skipped && l != null) {
                                l.onAdTimeOver();
                            }
                        }
                    }, TIME_OVER_MS);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        download.listener = listener;
    }
}
