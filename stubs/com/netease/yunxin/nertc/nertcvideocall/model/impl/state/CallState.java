/*
 * Stands in for the call kit's 1:1 call state (nertcvideocall state CallState): the status of the
 * recorder's call (0 idle, 1 calling out, 2 invited, 3 in call), whether an operation is allowed
 * in it (0, or STATE_ERROR), and the moves to the other states.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl.state;

import com.netease.yunxin.kit.call.p2p.internal.P2PInfoRecorder;

public abstract class CallState {
    /** Operations: place a call, hang up, accept, switch the call type. */
    public static final int OP_CALL = 1;
    public static final int OP_HANGUP = 2;
    public static final int OP_ACCEPT = 5;
    public static final int OP_SWITCH = 7;

    /** The operation is not allowed in this state. */
    public static final int STATE_ERROR = 30001;

    protected final P2PInfoRecorder recorder;

    protected CallState(P2PInfoRecorder recorder) {
        this.recorder = recorder;
    }

    public abstract int getStatus();

    /** 0 when the operation is allowed now. */
    public abstract int errorCode(int operation);

    /** Back to idle. */
    public void release() {
        recorder.setCurrentState(recorder.getIdleState());
    }

    public void callOut() {
        recorder.setCurrentState(recorder.getCallOutState());
    }

    public void onInvited() {
        recorder.setCurrentState(recorder.getInvitedState());
    }

    public void dialog() {
        recorder.setCurrentState(recorder.getDialogState());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{status=" + getStatus() + '}';
    }
}
