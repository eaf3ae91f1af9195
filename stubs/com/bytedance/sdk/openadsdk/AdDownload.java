// Stand-in for the 635 ad SDK (not the real SDK), for tests and the example: the fake download
// of the advertised app that a tap on any ad starts. Shared by the four ad types.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

final class AdDownload {

    static final long TOTAL_BYTES = 4L * 1024 * 1024;
    static final long HALF_STEP_MS = 500;
    static final long FINISH_STEP_MS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String fileName;
    private final String appName;

    /** Read at each step: the adapter may clear it at any time. */
    volatile TTAppDownloadListener listener;

    AdDownload(String codeId) {
        fileName = codeId + ".apk";
        appName = "App " + codeId;
    }

    /** Active(total, 0) now (posted), active(total, total/2) at 500 ms, finished at 1000 ms. */
    void start() {
        main.post(new Runnable() {
            @Override
            public void run() {
                TTAppDownloadListener l = listener;
                if (l != null) {
                    l.onDownloadActive(TOTAL_BYTES, 0, fileName, appName);
                }
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                TTAppDownloadListener l = listener;
                if (l != null) {
                    l.onDownloadActive(TOTAL_BYTES, TOTAL_BYTES / 2, fileName, appName);
                }
            }
        }, HALF_STEP_MS);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                TTAppDownloadListener l = listener;
                if (l != null) {
                    l.onDownloadFinished(TOTAL_BYTES, fileName, appName);
                }
            }
        }, FINISH_STEP_MS);
    }
}
