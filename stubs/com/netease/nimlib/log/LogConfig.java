/*
 * Stands in for the NetEase IM SDK's log settings: verbose (or debug) logging is on when Android's
 * log level of the "NIM" tag allows it.
 */
package com.netease.nimlib.log;

import android.util.Log;

public final class LogConfig {
    private LogConfig() {
    }

    public static boolean isVerbose() {
        return Log.isLoggable("NIM", Log.VERBOSE);
    }

    public static void info(String message) {
        Log.i("NIM", message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static boolean isDebug() {
        return Log.isLoggable("NIM", Log.DEBUG);
    }
}
