/*
 * Wraps a chatroom request as a RequestTask whose execution and event notifications are forwarded
 * to a ChatroomTaskHandler. When it is built from an existing TaskDelegate, it reuses that
 * delegate's request and sends the server acknowledgement back to the delegate instead of to the
 * base task handling.
 */
package com.netease.nimlib.v2.chatroom.queue;

import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.biz.task.TaskDelegate;
import com.netease.nimlib.biz.task.TaskPolicy;
import com.netease.nimlib.v2.chatroom.ChatroomTaskHandler;

public class ChatroomTask extends RequestTask {

    private final ChatroomTaskHandler callback;

    /**
     * 仅在由已有任务构造时赋值，收到应答时交由它处理
     */
    private TaskDelegate delegate = null;

    public ChatroomTask(ChatroomTaskHandler callback, TaskDelegate delegate) {
        this(callback, delegate.getRequest(), TaskPolicy.DEFAULT);
        // The delegate is assigned after the chained constructor because this(...) must come
        // first, and only this constructor makes onResponse forward.
        this.delegate = delegate;
    }

    public ChatroomTask(ChatroomTaskHandler callback, BaseRequest2 request) {
        this(callback, request, TaskPolicy.DEFAULT);
    }

    public ChatroomTask(ChatroomTaskHandler callback, BaseRequest2 request, TaskPolicy policy) {
        super(request, policy);
        this.callback = callback;
    }

    @Override
    public final void notifyEvent(int event) {
        // Turns a numeric task event into an EventResponse built on this task's request header,
        // then passes it to the handler.
        BaseResponse.EventResponse result = BaseResponse.EventResponse.create(getRequest().getHeader(), event);
        callback.onResponse(result);
    }

    @Override
    public boolean execute() {
        // Records the execution with the queue tracker before the handler runs the task, and
        // always reports true whatever the handler does.
        ChatroomQueueTracker.getInstance().onTaskExecute();
        callback.execute(this);
        return true;
    }

    @Override
    public void onResponse(BaseResponse ackPacket) {
        if (delegate != null) {
            delegate.onResponse(ackPacket);
        } else {
            super.onResponse(ackPacket);
        }
    }
}
