/*
 * Application that keeps itself in a static field from onCreate on, so code with no Context of its
 * own, such as ContantReader, can reach it through curApp(); before then curApp() gives null.
 */
package com.pdragon.common;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

/**
 * The game's Application, named in the manifest.
 */
public class UserApp extends Application {

    private static UserApp curApp;

    @Override
    public void onCreate() {
        super.onCreate();
        curApp = this;
    }

    public static UserApp curApp() {
        return curApp;
    }

    public static String getAppPkgName(Context ctx) {
        return ctx.getPackageName();
    }

    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
