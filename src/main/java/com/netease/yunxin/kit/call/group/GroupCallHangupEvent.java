/*
 * Holds the id of a hung-up group call, fixed at construction, and a reason the creator may set
 * afterward.
 */
package com.netease.yunxin.kit.call.group;

public class GroupCallHangupEvent {

    public final String callId;
    public String       reason;

    public GroupCallHangupEvent(String callId) {
        this.callId = callId;
    }

    @Override
    public String toString() {
        return "GroupCallHangupEvent{" +
                "callId='" + callId + '\'' +
                ", reason=" + reason +
                '}';
    }
}
