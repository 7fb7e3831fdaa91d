/*
 * Stands in for the NetEase IM SDK's request with its own answer handler: RequestDispatcher sends the
 * request and hands the server's answer (a response with its code) to onResponse.
 */
package com.netease.nimlib.biz.callback;

import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.biz.response.BaseResponse;

public abstract class RequestCallback {
    private final BaseRequest2 request;

    public RequestCallback(BaseRequest2 request) {
        this.request = request;
    }

    public BaseRequest2 getRequest() {
        return request;
    }

    public abstract void onResponse(BaseResponse response);
}
