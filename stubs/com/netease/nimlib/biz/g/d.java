/*
 * Stands in for the NetEase IM SDK's send task: a request, and what to do with its answer.
 */
package com.netease.nimlib.biz.g;

import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.biz.response.BaseResponse;

public abstract class d {
    private final BaseRequest2 request;

    protected d(BaseRequest2 request) {
        this.request = request;
    }

    public BaseRequest2 getRequest() {
        return request;
    }

    public abstract void a(BaseResponse response);
}
