/*
 * Asks to hang up a group call, giving the call ID and an optional reason string. The one-argument
 * constructor passes to the two-argument one with a null reason.
 */
package com.netease.yunxin.kit.call.group.param;

/**
 * 挂断通话参数<br>
 * Parameters for hangup group call.
 */
public class GroupHangupParam extends BaseActionParam {
    /**
     * 结束的原因<br>
     * Reason for hangup.
     */
    public final String reason;

    /**
     * The reason is null here, and toString prints it as "null".
     */
    public GroupHangupParam(String callId) {
        this(callId, null);
    }

    @Override
    public String toString() {
        return "GroupHangupParam{" + "callId='" + callId + '\'' + ", reason=" + reason + '}';
    }

    public GroupHangupParam(String callId, String reason) {
        super(callId);
        this.reason = reason;
    }
}
