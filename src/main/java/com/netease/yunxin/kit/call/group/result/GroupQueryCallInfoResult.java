/*
 * Reports the outcome of a call-info query: the sdkCode, dataCode and callId kept by
 * BaseActionResult, with the call's information (null when the action failed before it was known).
 */
package com.netease.yunxin.kit.call.group.result;

import com.netease.yunxin.kit.call.group.NEGroupCallInfo;

/**
 * 查询通话信息结果<br>
 * Callback of query group call information action.
 */
public class GroupQueryCallInfoResult extends BaseActionResult {
    public NEGroupCallInfo groupCallInfo;

    public GroupQueryCallInfoResult(int sdkCode, int dataCode, String callId, NEGroupCallInfo groupCallInfo) {
        super(sdkCode, dataCode, callId);
        this.groupCallInfo = groupCallInfo;
    }

    @Override
    public String toString() {
        return "GroupQueryCallInfoResult{" +
                "code=" + sdkCode +
                ", callId='" + callId + '\'' +
                ", dataCode=" + dataCode +
                ", groupCallInfo=" + groupCallInfo +
                '}';
    }
}
