/*
 * Stands in for the call kit's state (IdleState): idle: only a call can be placed.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl.state;

import com.netease.yunxin.kit.call.p2p.internal.P2PInfoRecorder;

public class IdleState extends CallState {
    public IdleState(P2PInfoRecorder recorder) {
        super(recorder);
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public int errorCode(int operation) {
        return operation == OP_CALL ? 0 : STATE_ERROR;
    }
}
