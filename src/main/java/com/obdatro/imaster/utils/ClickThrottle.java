/*
 * Shares one timestamp across all callers, so a click anywhere throttles clicks everywhere for one
 * second.
 */
package com.obdatro.imaster.utils;

/**
 * 连续点击节流：距上次放行不足 1 秒的点击视为重复。
 */
public class ClickThrottle {
    private static final long MIN_INTERVAL = 1000;
    private static long lastClickTime;

    public static synchronized boolean isThrottled() {
        // elapsedRealtime is not moved by changes to the wall clock.
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) return true;
        // Only allowed clicks update the timestamp, so rapid taps cannot extend the wait.
        lastClickTime = now;
        return false;
    }
}
