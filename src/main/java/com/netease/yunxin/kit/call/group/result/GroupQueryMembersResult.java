/*
 * Reports the members of a group call. It holds the caller as one GroupCallMember and the callees
 * as a list, along with the sdkCode, dataCode and callId kept by BaseActionResult. callerInfo can
 * be reassigned, but calleeList is final and always starts as an empty ArrayList.
 */
package com.netease.yunxin.kit.call.group.result;

import com.netease.yunxin.kit.call.group.GroupCallMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询通话成员结果<br>
 * Callback of query group call members action.
 */
public class GroupQueryMembersResult extends BaseActionResult {
    /**
     * 主叫信息
     */
    public GroupCallMember callerInfo;

    /**
     * 被叫列表信息
     */
    public final List<GroupCallMember> calleeList = new ArrayList<>();

    /**
     * callerInfo is stored as given and may be null, while the callee list is copied into this
     * object's own list.
     */
    public GroupQueryMembersResult(int sdkCode,
                            int dataCode,
                            String callId,
                            GroupCallMember callerInfo,
                            List<GroupCallMember> list) {
        super(sdkCode, dataCode, callId);
        this.callerInfo = callerInfo;
        // A null or empty list leaves calleeList empty rather than null. If it has entries, they
        // are copied in order, so later changes to the caller's list do not affect this result.
        if (list != null && !list.isEmpty()) {
            calleeList.addAll(list);
        }
    }

    @Override
    public String toString() {
        return "GroupQueryMembersResult{" +
                "code=" + sdkCode +
                ", callId='" + callId + '\'' +
                ", dataCode=" + dataCode +
                ", callerInfo=" + callerInfo +
                ", calleeList=" + calleeList +
                '}';
    }
}
