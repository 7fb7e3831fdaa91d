/*
 * Stands in for the NetEase IM SDK's sender of requests: runs each request against the in-process
 * IM server for the account logged in and replies its transaction with the result or the refusal
 * (or, for a request sent with its own RequestCallback, hands that the server's response).
 */
package com.netease.nimlib.biz;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.biz.callback.RequestCallback;
import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.server.ImServer;

public final class RequestDispatcher {
    private static final RequestDispatcher instance = new RequestDispatcher();

    private RequestDispatcher() {
    }

    public static RequestDispatcher getInstance() {
        return instance;
    }

    /** The server clock as this device knows it; the in-process server shares the device's clock, so never calibrated. */
    public TimeCalibrator getTimeCalibrator() {
        return new TimeCalibrator();
    }

    public static final class TimeCalibrator {
        public boolean isCalibrated() {
            return false;
        }

        public long getCurrentTime() {
            return System.currentTimeMillis();
        }
    }

    /** Sends the callback's request; its answer (the server's response, or one with the refusal's code) goes to onResponse. */
    public void send(RequestCallback callback) {
        BaseRequest2 request = callback.getRequest();
        BaseResponse response;
        try {
            Object result = request.execute(ImServer.get(), AccountHolder.getAccount());
            response = result instanceof BaseResponse ? (BaseResponse) result : new BaseResponse(request.getHeader(), 200, null);
        } catch (ImServer.Failure e) {
            response = new BaseResponse(request.getHeader(), e.code, null);
        }
        callback.onResponse(response);
    }

    public void send(Request request) {
        try {
            Object result = request.execute(ImServer.get(), AccountHolder.getAccount());
            request.getTransaction().setResult(result).reply();
        } catch (ImServer.Failure e) {
            request.getTransaction().setError(e.code, e.getMessage()).reply();
        }
    }
}
