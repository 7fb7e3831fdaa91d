/*
 * Stands in for the NetEase IM SDK's tracker of chatroom tasks sent: it counts them.
 */
package com.netease.nimlib.v2.chatroom.queue;

import java.util.concurrent.atomic.AtomicLong;

public final class ChatroomQueueTracker {
    private static final ChatroomQueueTracker instance = new ChatroomQueueTracker();
    private final AtomicLong executed = new AtomicLong();

    public static ChatroomQueueTracker getInstance() {
        return instance;
    }

    public void onTaskExecute() {
        executed.incrementAndGet();
    }

    public long getExecutedCount() {
        return executed.get();
    }
}
