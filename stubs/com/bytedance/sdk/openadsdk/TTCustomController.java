/*
 * Stand-in for the ByteDance ad SDK (not rebuilt): what the app lets the SDK read; the stand-in reads nothing.
 */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public boolean alist() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }
}
