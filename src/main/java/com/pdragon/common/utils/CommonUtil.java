/*
 * Converts dip to pixels, rounding: 10 at density 1.5 gives 15.5, cast to 15.
 */
package com.pdragon.common.utils;

import android.content.Context;

public class CommonUtil {

    public static int dip2px(Context ctx, int dip) {
        return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
