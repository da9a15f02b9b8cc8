/*
 * Stand-in for the 7moor service SDK (not rebuilt): gives the SDK the app's Application, or null before the app
 * has started.
 */
package com.moor.imkf.utils;

import android.app.Application;

import com.norvatra.altitude.gauge.App;

public final class YKFUtils {
    private static final YKFUtils INSTANCE = new YKFUtils();

    private YKFUtils() {
    }

    public static YKFUtils getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        try {
            return App.getInstance();
        } catch (RuntimeException notStarted) {
            return null;
        }
    }
}
