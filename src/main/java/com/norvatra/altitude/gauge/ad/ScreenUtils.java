package com.norvatra.altitude.gauge.ad;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {
    /** The screen's width in dp (the size ad slots are asked in). */
    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }
}
