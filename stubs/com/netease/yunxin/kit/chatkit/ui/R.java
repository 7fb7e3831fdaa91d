/*
 * Stands in for the NetEase IM UIKit chat module's R: the ids of a chat row's avatar views
 * (ChatBaseMessageViewHolderBinding). The stand-in has no resources, so they are plain view ids,
 * outside the packages aapt gives ids in (0x01 framework, 0x04 push rings, 0x7f app).
 */
package com.netease.yunxin.kit.chatkit.ui;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int otherUserAvatar = 0x0c000001;
        public static final int myAvatar = 0x0c000002;

        private id() {
        }
    }
}
