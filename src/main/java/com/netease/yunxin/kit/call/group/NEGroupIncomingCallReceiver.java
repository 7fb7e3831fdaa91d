/*
 * Receives the group call invitations this account gets (one per call, while no other call runs).
 */
package com.netease.yunxin.kit.call.group;

public interface NEGroupIncomingCallReceiver {
    void onReceiveGroupInvitation(NEGroupCallInfo callInfo);
}
