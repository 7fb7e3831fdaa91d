/*
 * Stands in for the NetEase IM SDK's task that another task may take over: its request, and where
 * the answer goes.
 */
package com.netease.nimlib.biz.task;

import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.biz.response.BaseResponse;

public interface TaskDelegate {
    BaseRequest2 getRequest();

    void onResponse(BaseResponse response);
}
