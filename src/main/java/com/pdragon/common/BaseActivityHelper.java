/*
 * Gives the screen's width and height in pixels, as read from the display metrics of the given
 * context's resources.
 */
package com.pdragon.common;

import android.content.Context;

public class BaseActivityHelper {

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }
}
