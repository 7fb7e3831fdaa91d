/*
 * Listens to what happens to the current group call from outside this device: the call ended
 * (forced hangup, timeout, RTC disconnect) and members changed (accepted, rejected, left, joined).
 */
package com.netease.yunxin.kit.call.group;

import java.util.List;

public interface NEGroupCallActionObserver {
    void onGroupCallHangup(GroupCallHangupEvent hangupEvent);

    void onMemberChanged(String callId, List<GroupCallMember> memberList);
}
