/*
 * Stands in for the NERTC Lite SDK's file helpers: closing a stream, ignoring errors.
 */
package com.netease.yunxin.lite.util;

import java.io.Closeable;

public final class FileUtil {
    private FileUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do
        }
    }
}
