/*
 * Process-wide holder of the SDK manager shared by the interstitial and splash adapters, plus the
 * last interstitial time that spaces interstitials at least one minute apart across all adapter
 * instances. getInstance creates the single instance lazily under a class lock; createAdNative
 * sets up the manager on first use; canShowInters and updateShowTime read and write
 * mIntersShowTime.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.lorlatra.adsjh.utils.DAULogger;
import com.pdragon.common.UserApp;

public class TTAdManagerHolder {

    private TTAdManager ttAdManager;

    /**
     * Starts at 0, so the first check passes for any wall-clock time.
     */
    private long mIntersShowTime = 0;

    private static TTAdManagerHolder instance;

    //静态单例方法
    public static  TTAdManagerHolder getInstance() {
        if(null == instance) {
            synchronized (TTAdManagerHolder.class) {
                if (null == instance) {
                    instance = new TTAdManagerHolder();
                }
            }
        }

        return instance;
    }

    /**
     * The first call fixes the manager's app id and name and requests permissions; later calls,
     * even with another appid, only create a new loader from it.
     */
    public TTAdNative createAdNative(Context ctx, String appid) {
        DAULogger.LogDByDebug("createAdNative ttAdManager 11 : " + ttAdManager);
        if (ttAdManager == null ) {
            ttAdManager = TTAdManagerFactory.getInstance(ctx);
            ttAdManager.setAppId(appid).setName(getAppName(ctx));
            ttAdManager.requestPermissionIfNecessary(ctx);
        }

        DAULogger.LogDByDebug("createAdNative ttAdManager 22 : " + ttAdManager);
        return ttAdManager.createAdNative(ctx);
    }

    /**
     * Returns the label the package manager reports for the package named by
     * UserApp.getAppPkgName.
     */
    private static String getAppName(Context ctx) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = ctx.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(UserApp.getAppPkgName(ctx), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String appName = (String) packageManager.getApplicationLabel(applicationInfo);
        return appName;
    }

    public boolean canShowInters(long intersTime) {
        boolean isCanshow = false;

        DAULogger.LogDByDebug("createAdNative intersTime : " + intersTime);
        DAULogger.LogDByDebug("createAdNative mIntersShowTime : " + mIntersShowTime);

        //距上次展示超过一分钟才允许再次展示
        if (intersTime - mIntersShowTime > 1 * 60 * 1000) {
            mIntersShowTime = intersTime;
            isCanshow = true;
        }

        return isCanshow;
    }

    /**
     * Overwrites unconditionally, whether or not the new time is later.
     */
    public void updateShowTime(long currentTimeMillis) {
        mIntersShowTime = currentTimeMillis;
    }
}
