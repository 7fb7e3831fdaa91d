/*
 * Stands in for the NetEase IM SDK's value helpers: a number read from text, with a default; a file's extension.
 */
package com.netease.nimlib.util;

public final class ValueUtils {
    private ValueUtils() {
    }

    /** A file path's extension with its dot (".pdf"), or "" when the name has none. */
    public static String getFileExtension(String path) {
        String name = new java.io.File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }

    /** The long in text, or def when text is null, empty or no number. */
    public static long parseLong(String text, long def) {
        if (text == null || text.isEmpty()) return def;
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
