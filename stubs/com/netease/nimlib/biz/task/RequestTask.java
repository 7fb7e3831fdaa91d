/*
 * Stands in for the NetEase IM SDK's queued request task: a request sent with a policy. An answer
 * that no one else takes (onResponse) is dropped.
 */
package com.netease.nimlib.biz.task;

import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.biz.response.BaseResponse;

public abstract class RequestTask {
    private final BaseRequest2 request;

    protected RequestTask(BaseRequest2 request, TaskPolicy policy) {
        this.request = request;
    }

    public BaseRequest2 getRequest() {
        return request;
    }

    /** A task event (a timeout, a lost link) instead of an answer. */
    public abstract void notifyEvent(int event);

    /** Sends the request; true when it went out. */
    public abstract boolean execute();

    public void onResponse(BaseResponse response) {
    }
}
