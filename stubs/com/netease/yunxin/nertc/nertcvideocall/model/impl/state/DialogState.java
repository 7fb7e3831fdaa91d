/*
 * Stands in for the call kit's state (DialogState): in call: it can be hung up or switch its type.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl.state;

import com.netease.yunxin.kit.call.p2p.internal.P2PInfoRecorder;

public class DialogState extends CallState {
    public DialogState(P2PInfoRecorder recorder) {
        super(recorder);
    }

    @Override
    public int getStatus() {
        return 3;
    }

    @Override
    public int errorCode(int operation) {
        return operation == OP_HANGUP || operation == OP_SWITCH ? 0 : STATE_ERROR;
    }
}
