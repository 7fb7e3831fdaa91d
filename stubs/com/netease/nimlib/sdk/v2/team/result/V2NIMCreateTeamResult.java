/*
 * Stands in for the NetEase IM SDK's result of creating a team: the team and the invitees that
 * could not join.
 */
package com.netease.nimlib.sdk.v2.team.result;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;

import java.util.List;

public class V2NIMCreateTeamResult {
    private final V2NIMTeam team;
    private final List<String> failedList;

    public V2NIMCreateTeamResult(V2NIMTeam team, List<String> failedList) {
        this.team = team;
        this.failedList = failedList;
    }

    public V2NIMTeam getTeam() { return team; }
    public List<String> getFailedList() { return failedList; }
}
