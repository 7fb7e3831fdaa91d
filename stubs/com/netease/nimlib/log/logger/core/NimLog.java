/*
 * Stands in for the NetEase IM SDK's logger: lines go to Android's log under their tag.
 */
package com.netease.nimlib.log.logger.core;

import android.util.Log;

public final class NimLog {
    private NimLog() {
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
}
