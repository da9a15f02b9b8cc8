/*
 * Stand-in for the Huawei account kit (not rebuilt): there is no HMS Core here, so silent sign-in fails with an
 * ApiException, and the sign-in screen (HMS Core's; an intent this stand-in does not resolve) hands its result back.
 */
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;

public final class AccountAuthService {

    public Task<AuthAccount> silentSignIn() {
        return Task.failed(new ApiException(AccountAuthManager.STATUS_HMS_UNAVAILABLE, "HMS Core is not available"));
    }

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn");
    }
}
