/*
 * Stands in for the NetEase UIKit's logger (alog): lines go to Android's log under their tag.
 */
package com.netease.yunxin.kit.alog;

import android.util.Log;

public final class ALog {
    private ALog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable error) {
        Log.e(tag, msg, error);
    }

    public static void e(String msg) {
        Log.e("ALog", msg);
    }

    /** An API call with its parameters, as ParameterMap writes them. */
    public static void iApi(String tag, ParameterMap parameters) {
        Log.i(tag, parameters.toValue());
    }

    public static void dApi(String tag, ParameterMap parameters) {
        Log.d(tag, parameters.toValue());
    }

    /** Android's log needs no flush. */
    public static void flush(boolean sync) {
    }
}
