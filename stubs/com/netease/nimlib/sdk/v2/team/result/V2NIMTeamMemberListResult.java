/*
 * Stands in for the NetEase IM SDK's page of team members.
 */
package com.netease.nimlib.sdk.v2.team.result;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;

import java.util.List;

public class V2NIMTeamMemberListResult {
    private final List<V2NIMTeamMember> memberList;
    private final boolean finished;

    public V2NIMTeamMemberListResult(List<V2NIMTeamMember> memberList, boolean finished) {
        this.memberList = memberList;
        this.finished = finished;
    }

    public List<V2NIMTeamMember> getMemberList() { return memberList; }
    public boolean isFinished() { return finished; }
}
