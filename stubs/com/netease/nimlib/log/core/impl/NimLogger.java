/*
 * Stands in for the NetEase IM SDK's log: lines go to Android's log under the caller's tag (the
 * SDK's fragments call it as d/w/e/f and debug/info/warn/error) and, once the SDK is started, to
 * its log file (MiscServiceImpl.logFile, which the misc service uploads).
 */
package com.netease.nimlib.log.core.impl;

import android.util.Log;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.misc.MiscServiceImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public final class NimLogger {
    private NimLogger() {
    }

    public static void d(String tag, String msg) {
        line(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        line(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        line(Log.INFO, tag, msg);
    }

    /** A line under the SDK's own tag. */
    public static void info(String msg) {
        line(Log.INFO, "NIM", msg);
    }

    public static void w(String tag, String msg) {
        line(Log.WARN, tag, msg);
    }

    public static void warn(String tag, String msg) {
        line(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        line(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg) {
        line(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        line(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(e));
    }

    /** A fatal line: the SDK's own state is wrong. */
    public static void f(String tag, String msg) {
        Log.wtf(tag, msg);
        write(Log.ASSERT, tag, msg);
    }

    private static void line(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        write(priority, tag, msg);
    }

    private static synchronized void write(int priority, String tag, String msg) {
        if (!NimCore.isReady()) return;
        File file = MiscServiceImpl.logFile();
        file.getParentFile().mkdirs();
        try (Writer out = new FileWriter(file, true)) {
            out.write(System.currentTimeMillis() + " " + "VDIWEA".charAt(priority - Log.VERBOSE) + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // the log goes on in Android's log
        }
    }
}
