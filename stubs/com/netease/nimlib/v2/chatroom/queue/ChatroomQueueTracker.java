/*
 * Stands in for the NetEase IM SDK's tracker of chatroom tasks sent: the SDK counts them for its
 * own statistics, which nothing in this app reads, so the stand-in keeps no count.
 */
package com.netease.nimlib.v2.chatroom.queue;

public final class ChatroomQueueTracker {
    private static final ChatroomQueueTracker instance = new ChatroomQueueTracker();

    public static ChatroomQueueTracker getInstance() {
        return instance;
    }

    public void onTaskExecute() {
    }
}
