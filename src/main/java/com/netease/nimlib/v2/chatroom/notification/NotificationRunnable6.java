/*
 * Runnable that carries a listener set, a List payload and a case number. When run, it passes the
 * set and list to one dispatch method: 0 delivers received messages, 1 delivers updated tags, and
 * 2, 3 or any other value go to QueueNotificationCenter methods.
 */
package com.netease.nimlib.v2.chatroom.notification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public final class NotificationRunnable6 implements Runnable {
    public final int classId;

    public final CopyOnWriteArraySet listeners;

    /**
     * This is a raw List, so element types are not checked here. The case number must match the
     * payload the chosen method expects; case 1, for example, needs a list of strings.
     */
    public final List items;

    public NotificationRunnable6(CopyOnWriteArraySet listeners, List items, int classId) {
        this.classId = classId;
        this.listeners = listeners;
        this.items = items;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.classId) {
            case 0:
                V2NIMChatroomNotificationCenter.dispatchReceiveMessages(this.listeners, this.items);
                return;
            case 1:
                V2NIMChatroomNotificationCenter.dispatchChatroomTagsUpdated(this.listeners, this.items);
                return;
            case 2:
                QueueNotificationCenter.dispatchBatchOffered(this.listeners, this.items);
                return;
            case 3:
                QueueNotificationCenter.dispatchBatchUpdated(this.listeners, this.items);
                return;
            default:
                QueueNotificationCenter.dispatchPartCleared(this.listeners, this.items);
                return;
        }
    }
}
