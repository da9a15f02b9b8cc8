/*
 * Callback that takes an ad status int, with three status constants defined here.
 */
package com.norvatra.altitude.gauge.loginAndVip.model;

public interface AdReceiveListener {
    int NORMAL = 0;
    int AD_ERROR = 1;
    int AD_SHOW = 2;

    void onReceive(int AdStatus);

}
