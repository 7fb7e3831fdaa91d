/*
 * Stands in for the NetEase IM SDK's logger (warn, debug, error, info), written to Android's log.
 * log.core.logger.NimLogger, its short-named twin, writes here too.
 */
package com.netease.nimlib.log.core.impl;

import android.util.Log;

public final class NimLogger {
    private NimLogger() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
