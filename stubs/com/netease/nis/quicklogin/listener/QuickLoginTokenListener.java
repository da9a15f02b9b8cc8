/*
 * Stand-in for the NetEase quick login SDK (not rebuilt): hears the outcome of a one-click login token request.
 */
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {

    void onGetTokenSuccess(String token, String accessCode);

    void onGetTokenError(String token, String errorMsg);

    void onCancelGetToken();
}
