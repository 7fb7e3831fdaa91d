/*
 * Stands in for the NetEase IM SDK's sender of requests: runs each request against the in-process
 * IM server for the account logged in and replies its transaction with the result or the refusal.
 */
package com.netease.nimlib.biz;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.biz.request.Request;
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

    public void send(Request request) {
        try {
            Object result = request.execute(ImServer.get(), AccountHolder.getAccount());
            request.getTransaction().setResult(result).reply();
        } catch (ImServer.Failure e) {
            request.getTransaction().setError(e.code, e.getMessage()).reply();
        }
    }
}
