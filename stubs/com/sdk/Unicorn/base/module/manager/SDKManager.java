/*
 * Stand-in for the carrier one-click login SDK (not rebuilt): frees a prefetch's carrier connection; the
 * quick login stand-in opens none, so there is nothing to free.
 */
package com.sdk.Unicorn.base.module.manager;

import android.content.Context;

public final class SDKManager {

    private SDKManager() {
    }

    public static void releaseConnect(Context context) {
    }
}
