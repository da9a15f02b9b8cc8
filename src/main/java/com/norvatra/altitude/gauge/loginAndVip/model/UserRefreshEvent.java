package com.norvatra.altitude.gauge.loginAndVip.model;

/** Posted when a user refresh from the server has finished, whatever its outcome. */
public class UserRefreshEvent {
}
