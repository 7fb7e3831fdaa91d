/*
 * Stands in for the NetEase IM SDK's sender of a chatroom client's tasks: it sends each task's
 * request to the chatroom server (execute) and gets the answers and task events (onResponse).
 */
package com.netease.nimlib.v2.chatroom;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.v2.chatroom.queue.ChatroomTask;

public interface ChatroomTaskHandler {
    void execute(ChatroomTask task);

    void onResponse(BaseResponse response);
}
