/*
 * Stateless helpers; each one reads the current display metrics on every call.
 */
package com.cydemex.fish.util;

import android.content.Context;

/**
 * Converts between px, dip and sp with the screen's density, rounding to nearest.
 */
public class DisplayUtil {

    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting: at 3.0, 48 px gives 48 / 3 + 0.5 =
        // 16.5, which truncates to 16 sp.
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
