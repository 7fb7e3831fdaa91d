/*
 * Runnable that holds one listener set and a case number and, when run, passes the set to the
 * dispatch method that number selects. Case 0 goes to dispatchChatroomEntered, and any other value
 * goes to QueueNotificationCenter.
 */
package com.netease.nimlib.v2.chatroom.notification;

import java.util.concurrent.CopyOnWriteArraySet;

public final class NotificationRunnable0 implements Runnable {
    public final int classId;

    public final CopyOnWriteArraySet listeners;

    public NotificationRunnable0(CopyOnWriteArraySet listeners, int classId) {
        this.classId = classId;
        this.listeners = listeners;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.classId) {
            case 0:
                V2NIMChatroomNotificationCenter.dispatchChatroomEntered(this.listeners);
                return;
            default:
                QueueNotificationCenter.dispatchDropped(this.listeners);
                return;
        }
    }
}
