/*
 * Stands in for NERTC's logger (webrtc Logging), written to Android's log.
 */
package com.netease.lava.webrtc;

import android.util.Log;

public final class Logging {
    private Logging() {
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
