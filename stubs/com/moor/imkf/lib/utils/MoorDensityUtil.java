/*
 * Stand-in for the 7moor service SDK (not rebuilt): dp to pixels at the screen's density.
 */
package com.moor.imkf.lib.utils;

import android.content.res.Resources;

public final class MoorDensityUtil {

    private MoorDensityUtil() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
