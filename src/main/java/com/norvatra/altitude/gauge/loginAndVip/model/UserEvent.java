package com.norvatra.altitude.gauge.loginAndVip.model;

/** Posted when the signed-in user (or their VIP state) changes. */
public class UserEvent {
}
