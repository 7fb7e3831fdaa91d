/*
 * Lists extra members to invite into an existing group call, given by call ID. It copies the
 * callee entries into its own list, which is never null.
 */
package com.netease.yunxin.kit.call.group.param;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请参数<br>
 * Parameters for invite group members.
 */
public class GroupInviteParam extends BaseActionParam {
    /**
     * 被叫列表<br>
     * Callee list.
     */
    public final List<String> calleeList = new ArrayList<>();

    public GroupInviteParam(String callId, List<String> list) {
        super(callId);

        // A null or empty input leaves calleeList empty. Because the entries are copied, later
        // changes to the caller's list do not reach this object.
        if (list != null && !list.isEmpty()) {
            calleeList.addAll(list);
        }
    }

    @Override
    public String toString() {
        return "GroupInviteParam{" + "callId='" + callId + '\'' + ", calleeList=" + calleeList + '}';
    }
}
