/*
 * Stand-in for the Huawei account kit (not rebuilt): with no HMS Core, silent sign-in fails. The sign-in screen
 * (HMS Core's) hands back the account in its result (EXTRA_DISPLAY_NAME, EXTRA_OPEN_ID); a result without an
 * openId is read as an unsuccessful task whose exception is an ApiException.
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
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_OPEN_ID = "openId";

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String openId = data == null ? null : data.getStringExtra(EXTRA_OPEN_ID);
        if (openId != null && !openId.isEmpty()) {
            return Task.succeeded(new AuthAccount(data.getStringExtra(EXTRA_DISPLAY_NAME), openId));
        }
        return Task.failed(new ApiException(STATUS_HMS_UNAVAILABLE, "HMS Core is not available"));
    }
}
