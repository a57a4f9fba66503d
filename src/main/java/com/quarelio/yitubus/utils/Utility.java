/*
 * Converts between dp and px using the system display density, adding 0.5 before truncating so
 * positive values round to nearest.
 */
package com.quarelio.yitubus.utils;

import android.content.res.Resources;

/**
 * dp 与 px 换算
 */
public class Utility {
    public static int dip2px(float dip) {
        // For example, 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, truncated to 8 px.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
