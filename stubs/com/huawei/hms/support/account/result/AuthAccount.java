/*
 * Stand-in for the Huawei account kit (not rebuilt): a signed-in Huawei account, as the sign-in screen's result
 * carries it.
 */
package com.huawei.hms.support.account.result;

public final class AuthAccount {
    private final String displayName;
    private final String openId;

    public AuthAccount(String displayName, String openId) {
        this.displayName = displayName;
        this.openId = openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOpenId() {
        return openId;
    }
}
