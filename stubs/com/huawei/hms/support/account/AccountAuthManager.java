/*
 * Stand-in for the Huawei account kit (not rebuilt): with no HMS Core, every sign-in fails; a sign-in screen's
 * result is read as an unsuccessful task whose exception is an ApiException.
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public final class AccountAuthManager {
    /** The status code the stand-in's failures carry: the account service is not on this device. */
    public static final int STATUS_HMS_UNAVAILABLE = 907135000;

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        return Task.failed(new ApiException(STATUS_HMS_UNAVAILABLE, "HMS Core is not available"));
    }
}
