/*
 * Holds only the call ID needed to ask for the member list of a group call, passing it to
 * BaseActionParam.
 */
package com.netease.yunxin.kit.call.group.param;

/**
 * 查询通话成员参数<br>
 * Parameters for query group call members.
 */
public class GroupQueryMembersParam extends BaseActionParam {

    public GroupQueryMembersParam(String callId) {
        super(callId);
    }

    @Override
    public String toString() {
        return "GroupQueryMembersParam{" + "callId='" + callId + '\'' + '}';
    }
}
