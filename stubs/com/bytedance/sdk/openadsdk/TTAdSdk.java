/*
 * Stand-in for the ByteDance ad SDK (not rebuilt): init keeps the configuration and succeeds, start makes the SDK
 * ready and reports success; the ad manager then serves placeholder banners.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;
    private static TTAdManager adManager;
    private static boolean ready;

    private TTAdSdk() {
    }

    public static boolean init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        adManager = new TTAdManager(context.getApplicationContext());
        return true;
    }

    public static boolean isSdkReady() {
        return ready;
    }

    /** Fails with code 4000 when init has not run. */
    public static void start(Callback callback) {
        if (config == null) {
            if (callback != null) {
                callback.fail(4000, "TTAdSdk.init has not been called");
            }
            return;
        }
        ready = true;
        if (callback != null) {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    /** Takes the new personalisation data; the other settings stay. */
    public static void updateAdConfig(TTAdConfig update) {
        if (config != null && update != null) {
            config.data = update.data;
        }
    }
}
