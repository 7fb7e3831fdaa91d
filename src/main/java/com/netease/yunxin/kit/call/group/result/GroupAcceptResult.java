/*
 * Reports the outcome of a group accept action: the sdkCode, dataCode and callId kept by
 * BaseActionResult, with the call's information (null when the action failed before it was known).
 */
package com.netease.yunxin.kit.call.group.result;

import com.netease.yunxin.kit.call.group.NEGroupCallInfo;

/**
 * 接受邀请结果<br>
 * Callback of accept group call action.
 */
public class GroupAcceptResult extends BaseActionResult {
    public NEGroupCallInfo groupCallInfo;

    public GroupAcceptResult(int sdkCode, int dataCode, String callId, NEGroupCallInfo groupCallInfo) {
        super(sdkCode, dataCode, callId);
        this.groupCallInfo = groupCallInfo;
    }

    @Override
    public String toString() {
        return "GroupAcceptResult{" +
                "code=" + sdkCode +
                ", callId='" + callId + '\'' +
                ", dataCode=" + dataCode +
                ", groupCallInfo=" + groupCallInfo +
                '}';
    }
}
