/*
 * Stands in for the NetEase IM SDK's clock helper.
 */
package com.netease.nimlib.util;

public final class TimeUtil {
    private TimeUtil() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
