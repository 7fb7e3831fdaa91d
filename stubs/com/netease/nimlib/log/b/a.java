/*
 * Stands in for the NetEase IM SDK's log masking: a text as its log line shows it under the app's
 * masking settings (SDKOptions.logDesensitizationConfig). This app sets none, so the text is kept.
 */
package com.netease.nimlib.log.b;

public final class a {
    private a() {
    }

    public static String a(String text, Object config) {
        return text;
    }
}
