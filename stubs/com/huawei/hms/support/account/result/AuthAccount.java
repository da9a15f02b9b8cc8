/*
 * Stand-in for the Huawei account kit (not rebuilt): a signed-in Huawei account. The stand-in's sign-in always
 * fails, so none is ever made.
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
