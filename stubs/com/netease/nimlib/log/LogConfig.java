/*
 * Stands in for the NetEase IM SDK's log settings: verbose (or debug) logging is on when Android's
 * log level of the "NIM" tag allows it. Its lines go through the SDK's log (NimLogger).
 */
package com.netease.nimlib.log;

import android.util.Log;

import com.netease.nimlib.log.core.impl.NimLogger;

public final class LogConfig {
    private LogConfig() {
    }

    public static boolean isVerbose() {
        return Log.isLoggable("NIM", Log.VERBOSE);
    }

    public static void info(String message) {
        NimLogger.info(message);
    }

    public static void info(String tag, String message) {
        NimLogger.info(tag, message);
    }

    public static boolean isDebug() {
        return Log.isLoggable("NIM", Log.DEBUG);
    }

    /** A banner line around a request's log. */
    public static void printTitle(String title) {
        if (isDebug()) NimLogger.d("NIM", title);
    }

    /** One line of a request's log: its service and command, and what it carries. */
    public static void printLine(byte serviceType, byte commandId, String line) {
        if (isDebug()) NimLogger.d("NIM", "[SID " + serviceType + ", CID " + commandId + "] " + line);
    }

    /** One value of a request's log. */
    public static void printValue(byte serviceType, byte commandId, String name, Object value) {
        printLine(serviceType, commandId, name + " = " + value);
    }
}
