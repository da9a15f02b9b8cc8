/*
 * Stand-in for the Huawei account kit (not rebuilt): builds sign-in parameters from a default.
 */
package com.huawei.hms.support.account.request;

public final class AccountAuthParamsHelper {
    private final AccountAuthParams params;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        this.params = params;
    }

    public AccountAuthParams createParams() {
        return params;
    }
}
