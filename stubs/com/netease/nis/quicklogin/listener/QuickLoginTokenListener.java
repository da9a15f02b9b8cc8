// Stand-in for NetEase quick login: the listener interface its callers implement.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {
    void onGetTokenSuccess(String token, String accessCode);

    void onGetTokenError(String token, String errorMsg);

    void onCancelGetToken();
}
