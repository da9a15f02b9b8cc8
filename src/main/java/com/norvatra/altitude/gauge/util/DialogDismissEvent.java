package com.norvatra.altitude.gauge.util;

/** Posted when a VIP dialog closes, so that the screens waiting on it can close too. */
public class DialogDismissEvent {
}
