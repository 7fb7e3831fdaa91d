/*
 * Stands in for the call kit's state (InvitedState): invited: it can be accepted or hung up (rejected).
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl.state;

import com.netease.yunxin.kit.call.p2p.internal.P2PInfoRecorder;

public class InvitedState extends CallState {
    public InvitedState(P2PInfoRecorder recorder) {
        super(recorder);
    }

    @Override
    public int getStatus() {
        return 2;
    }

    @Override
    public int errorCode(int operation) {
        return operation == OP_HANGUP || operation == OP_ACCEPT ? 0 : STATE_ERROR;
    }
}
