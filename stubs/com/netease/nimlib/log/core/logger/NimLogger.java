/*
 * Stands in for the NetEase IM SDK's short-named logger (w, d, e); one logger: it writes through
 * log.core.impl.NimLogger.
 */
package com.netease.nimlib.log.core.logger;

public final class NimLogger {
    private NimLogger() {
    }

    public static void w(String tag, String message) {
        com.netease.nimlib.log.core.impl.NimLogger.warn(tag, message);
    }

    public static void d(String tag, String message) {
        com.netease.nimlib.log.core.impl.NimLogger.debug(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        com.netease.nimlib.log.core.impl.NimLogger.e(tag, message, error);
    }
}
