/*
 * Rejects a repeated click on the same key within a time window, keeping one shared last key and
 * time for all callers.
 */
package com.norvatra.altitude.gauge.util;

/** Throttle rapid repeated clicks (for example 600ms debounce). */
public class ClickThrottle {
    private static int lastKey = -1;
    private static long lastTime;

    private static long intervalMillis = 600;

    public static boolean isThrottled(int key, long intervalMillis) {
        long now = System.currentTimeMillis();
        long diff = now - lastTime;
        if (diff < 0) {
            return false;
        }
        // A throttled click leaves lastTime unchanged, so key 5 at 1000 ms and again at 1400 ms
        // with a 600 ms window is rejected.
        if (lastKey == key) {
            if (lastTime > 0 && diff < intervalMillis) {
                return true;
            }
        }
        lastTime = now;
        lastKey = key;
        return false;
    }

    public static boolean isThrottledDefault() {
        return isThrottled(-1, intervalMillis);
    }

}
