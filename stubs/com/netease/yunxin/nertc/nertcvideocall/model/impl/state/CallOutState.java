/*
 * Stands in for the call kit's state (CallOutState): calling out: it can be hung up (cancelled).
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl.state;

import com.netease.yunxin.kit.call.p2p.internal.P2PInfoRecorder;

public class CallOutState extends CallState {
    public CallOutState(P2PInfoRecorder recorder) {
        super(recorder);
    }

    @Override
    public int getStatus() {
        return 1;
    }

    @Override
    public int errorCode(int operation) {
        return operation == OP_HANGUP ? 0 : STATE_ERROR;
    }
}
