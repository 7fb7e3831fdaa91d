/*
 * Reports the outcome of a group join action: the sdkCode, dataCode and callId kept by
 * BaseActionResult, with the call's information (null when the action failed before it was known).
 */
package com.netease.yunxin.kit.call.group.result;

import com.netease.yunxin.kit.call.group.NEGroupCallInfo;

/**
 * 主动加入结果<br>
 * Callback of join group call action.
 */
public class GroupJoinResult extends BaseActionResult {
    public NEGroupCallInfo groupCallInfo;

    public GroupJoinResult(int sdkCode, int dataCode, String callId, NEGroupCallInfo groupCallInfo) {
        super(sdkCode, dataCode, callId);
        this.groupCallInfo = groupCallInfo;
    }

    @Override
    public String toString() {
        return "GroupJoinResult{" +
                "code=" + sdkCode +
                ", callId='" + callId + '\'' +
                ", dataCode=" + dataCode +
                ", groupCallInfo=" + groupCallInfo +
                '}';
    }
}
