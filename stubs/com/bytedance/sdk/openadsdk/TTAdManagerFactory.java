// Stand-in for the 635 ad SDK (not the real SDK), for tests and the example: holds the one
// manager of the process and the code ids the "ad server" has stocked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TTAdManagerFactory {

    private static TTAdManager manager;
    private static final Set<String> stocked = ConcurrentHashMap.newKeySet();

    public static synchronized TTAdManager getInstance(Context context) {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }

    /** Ad server's side: from now on the code id serves an ad on every load. */
    public static void stockAd(String codeId) {
        stocked.add(codeId);
    }

    static boolean isStocked(String codeId) {
        return codeId != null && stocked.contains(codeId);
    }
}
