/*
 * Stands in for the NetEase IM SDK's local message database. The stand-in's device keeps no
 * messages (the IM server holds them), so it finds none.
 */
package com.netease.nimlib.session;

public final class MsgDBHelper {
    private MsgDBHelper() {
    }

    public static IMMessageImpl queryLatestMessage(String sessionId, int sessionType) {
        return null;
    }
}
