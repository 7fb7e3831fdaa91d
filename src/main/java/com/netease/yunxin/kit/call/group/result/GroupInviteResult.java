/*
 * Reports the outcome of a group invite using only the sdkCode, dataCode and callId fields of
 * BaseActionResult.
 */
package com.netease.yunxin.kit.call.group.result;

/**
 * 邀请结果<br>
 * Result of group invite action.
 */
public class GroupInviteResult extends BaseActionResult {

    public GroupInviteResult(int sdkCode, int dataCode, String callId) {
        super(sdkCode, dataCode, callId);
    }

    @Override
    public String toString() {
        return "GroupInviteResult{" +
                "code=" + sdkCode +
                ", callId='" + callId + '\'' +
                ", dataCode=" + dataCode +
                '}';
    }
}
