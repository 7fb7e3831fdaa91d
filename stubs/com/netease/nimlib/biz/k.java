/*
 * Stands in for the NetEase IM SDK's send queue: sends a task's request to the in-process IM server
 * for the account logged in and hands the answer to the task: the body the server gave (bytes, or
 * the time for the server time request) with code 200, or the refusal's code.
 */
package com.netease.nimlib.biz;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.biz.e.e.h;
import com.netease.nimlib.biz.e.e.i;
import com.netease.nimlib.biz.g.d;
import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.server.ImServer;

public final class k {
    private static final k instance = new k();

    public static k a() {
        return instance;
    }

    public void a(d task) {
        BaseRequest2 request = task.getRequest();
        BaseResponse response;
        try {
            Object answer = request.execute(ImServer.get(), AccountHolder.getAccount());
            response = answer instanceof Long ? new i(request.getHeader(), (Long) answer) : new h(request.getHeader(), (byte[]) answer);
        } catch (ImServer.Failure e) {
            response = new BaseResponse(request.getHeader(), e.code, null);
        }
        task.a(response);
    }
}
