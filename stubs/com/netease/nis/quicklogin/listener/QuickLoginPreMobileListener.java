/*
 * Stand-in for the NetEase quick login SDK (not rebuilt): hears the outcome of prefetching the phone's own number.
 */
package com.netease.nis.quicklogin.listener;

public interface QuickLoginPreMobileListener {

    void onGetMobileNumberSuccess(String token, String mobileNumber);

    void onGetMobileNumberError(String token, String msg);
}
