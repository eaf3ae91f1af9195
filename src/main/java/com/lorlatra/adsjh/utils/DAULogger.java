package com.lorlatra.adsjh.utils;

import android.util.Log;

public class DAULogger {

    private static final String TAG = "DAU";

    /**
     * Test builds of a game turn this on: shows, clicks and closes are then counted and toasted.
     */
    public static boolean IFTEST = false;

    /**
     * Logs at debug level under the fixed tag DAU, whatever IFTEST holds.
     */
    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }
}
