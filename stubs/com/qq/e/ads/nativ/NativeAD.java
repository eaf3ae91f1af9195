// Stand-in for the 102 ad SDK (not the real SDK), for tests and the example: native ad loader.
// Ads come only from stockAd (kept for every later load); loadAD answers LATENCY_MS later on the
// main looper with up to count stocked ads for the pos id, or onNoAD(501, "no ad").
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAD {

    public static final long LATENCY_MS = 200;

    private static final Map<String, List<String>> stocked = new HashMap<>();

    private final String posId;
    private final NativeAdListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> refs);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ref);

        void onADError(NativeADDataRef ref, AdError error);
    }

    /**
     * Context and appId are ignored in this stub, and only posId picks the stocked ads; in the
     * real SDK the app id identifies the app to the ad service.
     */
    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** Ad server's side: from now on the pos id also serves an ad with this picture URL. */
    public static void stockAd(String posId, String imgUrl) {
        synchronized (stocked) {
            List<String> urls = stocked.get(posId);
            if (urls == null) {
                urls = new ArrayList<>();
                stocked.put(posId, urls);
            }
            urls.add(imgUrl);
        }
    }

    public void setBrowserType(BrowserType type) {
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void loadAD(final int count) {
        if (listener == null) {
            return;
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<NativeADDataRef> refs = new ArrayList<>();
                synchronized (stocked) {
                    List<String> urls = stocked.get(posId);
                    if (urls != null) {
                        for (int i = 0; i < urls.size() && i < count; i++) {
                            refs.add(new NativeADDataRef(urls.get(i)));
                        }
                    }
                }
                if (refs.isEmpty()) {
                    listener.onNoAD(new AdError(501, "no ad"));
                } else {
                    listener.onADLoaded(refs);
                }
            }
        }, LATENCY_MS);
    }
}
