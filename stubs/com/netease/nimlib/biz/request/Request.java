/*
 * Stands in for the NetEase IM SDK's request to the IM server. Each request says what it asks of
 * the server for the account logged in (execute) and what changes locally when the server agrees;
 * the transaction set on it gets the answer (RequestDispatcher). setV2 marks a V2 API call; the
 * in-process server answers V2 and older calls alike, so the mark is not kept.
 */
package com.netease.nimlib.biz.request;

import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.server.ImServer;

public abstract class Request {
    private ResponseCallback transaction;

    public void setTransaction(ResponseCallback transaction) {
        this.transaction = transaction;
    }

    public ResponseCallback getTransaction() {
        return transaction;
    }

    public void setV2(boolean v2) {
    }

    /** Asks the server as the account; returns the answer's result. */
    public abstract Object execute(ImServer server, String account) throws ImServer.Failure;
}
