/*
 * Stands in for the NetEase IM SDK's queued request task: a request, its policy, and the answer it
 * got (kept by onResponse for whoever sent it).
 */
package com.netease.nimlib.biz.task;

import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.biz.response.BaseResponse;

public abstract class RequestTask {
    private final BaseRequest2 request;
    private final TaskPolicy policy;
    private BaseResponse response;

    protected RequestTask(BaseRequest2 request, TaskPolicy policy) {
        this.request = request;
        this.policy = policy;
    }

    public BaseRequest2 getRequest() {
        return request;
    }

    public TaskPolicy getPolicy() {
        return policy;
    }

    /** A task event (a timeout, a lost link) instead of an answer. */
    public abstract void notifyEvent(int event);

    /** Sends the request; true when it went out. */
    public abstract boolean execute();

    public void onResponse(BaseResponse response) {
        this.response = response;
    }

    public BaseResponse getResponse() {
        return response;
    }
}
