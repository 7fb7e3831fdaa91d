/*
 * Stands in for the NetEase IM SDK's value helpers: a number read from text, with a default.
 */
package com.netease.nimlib.util;

public final class ValueUtils {
    private ValueUtils() {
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
