/*
 * Stands in for the NetEase IM SDK's log: lines go to Android's log under the caller's tag (the
 * SDK's fragments call it as d/w/e/f and debug/info/warn/error).
 */
package com.netease.nimlib.log.core.impl;

import android.util.Log;

public final class NimLogger {
    private NimLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** A line under the SDK's own tag. */
    public static void info(String msg) {
        Log.i("NIM", msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    /** A fatal line: the SDK's own state is wrong. */
    public static void f(String tag, String msg) {
        Log.wtf(tag, msg);
    }
}
