/*
 * Stand-in for the carrier one-click login SDK (not rebuilt): frees a prefetched number; the stand-in never
 * prefetches one, so there is nothing to free.
 */
package com.sdk.Unicorn.base.module.manager;

import android.content.Context;

public final class SDKManager {

    private SDKManager() {
    }

    public static void releaseConnect(Context context) {
    }
}
