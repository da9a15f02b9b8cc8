/*
 * Stand-in for the Huawei account kit (not rebuilt): what a sign-in asks for.
 */
package com.huawei.hms.support.account.request;

public final class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();

    AccountAuthParams() {
    }
}
