// Stand-in for the 635 ad SDK (not the real SDK), for tests and the example: the SDK manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    private String appId;
    private String name;

    TTAdManager() {
    }

    public TTAdManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TTAdManager setName(String name) {
        this.name = name;
        return this;
    }

    public void requestPermissionIfNecessary(Context context) {
        // Nothing to ask for on the host.
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
