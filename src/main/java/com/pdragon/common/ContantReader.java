/*
 * Looks up a boolean ads constant in the application's manifest meta-data through the package
 * manager. It takes its Context from UserApp.curApp(), which is set only in UserApp.onCreate, so
 * that must run first.
 */
package com.pdragon.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the game's ads constants, kept as meta-data of the application in its manifest.
 */
public class ContantReader {

    public static boolean getAdsContantValueBool(String key, boolean defaultValue) {
        Context ctx = UserApp.curApp();
        try {
            ApplicationInfo info = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // With no meta-data or no such key, the result is defaultValue; Bundle.getBoolean also
            // gives defaultValue when the key holds a non-boolean.
            if (metaData != null && metaData.containsKey(key)) {
                return metaData.getBoolean(key, defaultValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
