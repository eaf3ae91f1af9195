// Stand-in for the 635 ad SDK (not the real SDK), for tests and the example: loads ads. Every
// answer is posted to the main looper LATENCY_MS after the load call; only code ids stocked with
// TTAdManagerFactory.stockAd fill, others get onError(NO_FILL_CODE, "no fill").
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    public static final long LATENCY_MS = 200;
    static final int NO_FILL_CODE = 20001;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface BannerAdListener {
        void onError(int code, String msg);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface InteractionAdListener {
        void onError(int code, String msg);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String msg);

        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        if (listener == null) {
            return;
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fill depends only on whether the code id was stocked, with no network request
                // and a fixed LATENCY_MS delay, whereas the real SDK asks its ad server and
                // answers when the server replies.
                if (!TTAdManagerFactory.isStocked(slot.codeId)) {
                    listener.onError(NO_FILL_CODE, "no fill");
                } else {
                    listener.onBannerAdLoad(new TTBannerAd(context, slot));
                }
            }
        }, LATENCY_MS);
    }

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        if (listener == null) {
            return;
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TTAdManagerFactory.isStocked(slot.codeId)) {
                    listener.onError(NO_FILL_CODE, "no fill");
                } else {
                    listener.onInteractionAdLoad(new TTInteractionAd(slot));
                }
            }
        }, LATENCY_MS);
    }

    /** If timeoutMs is shorter than the latency, answers onTimeout() at timeoutMs instead. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        if (listener == null) {
            return;
        }
        // Because the latency is fixed, timeoutMs alone picks the outcome: 100 gives onTimeout at
        // 100 ms and never a load, 3000 always answers at 200 ms, and a negative value times out
        // at once.
        if (timeoutMs < LATENCY_MS) {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onTimeout();
                }
            }, Math.max(timeoutMs, 0));
            return;
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TTAdManagerFactory.isStocked(slot.codeId)) {
                    listener.onError(NO_FILL_CODE, "no fill");
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context, slot));
                }
            }
        }, LATENCY_MS);
    }

    /** Answers onRewardVideoAdLoad, then (posted right after) onRewardVideoCached. */
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TTAdManagerFactory.isStocked(slot.codeId)) {
                    listener.onError(NO_FILL_CODE, "no fill");
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                // The cached callback is only a second posted message, and nothing is downloaded
                // in between.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardVideoCached();
                    }
                });
            }
        }, LATENCY_MS);
    }
}
