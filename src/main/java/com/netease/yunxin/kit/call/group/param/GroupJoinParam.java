/*
 * Holds only the call ID of the group call to join without an invitation, passing it to
 * BaseActionParam.
 */
package com.netease.yunxin.kit.call.group.param;

/**
 * 主动加入参数<br>
 * Parameters for joining a group call.
 */
public class GroupJoinParam extends BaseActionParam {

    public GroupJoinParam(String callId) {
        super(callId);
    }

    @Override
    public String toString() {
        return "GroupJoinParam{" + "callId='" + callId + '\'' + '}';
    }
}
