/*
 * Stand-in for the Umeng analytics SDK (not rebuilt): the app reports the user's privacy consent here; the
 * stand-in collects nothing, so there is nothing to do.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    private UMConfigure() {
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }
}
