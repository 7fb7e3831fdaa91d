/*
 * Stands in for the NetEase IM SDK's V2 team listener: the account's teams made, joined, left or
 * changed, and their members joining, leaving or changing.
 */
package com.netease.nimlib.sdk.v2.team;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;

import java.util.List;

public interface V2NIMTeamListener {
    void onTeamCreated(V2NIMTeam team);

    void onTeamJoined(V2NIMTeam team);

    void onTeamLeft(V2NIMTeam team, boolean isKicked);

    void onTeamDismissed(V2NIMTeam team);

    void onTeamInfoUpdated(V2NIMTeam team);

    void onTeamMemberJoined(List<V2NIMTeamMember> teamMembers);

    void onTeamMemberLeft(List<V2NIMTeamMember> teamMembers);

    void onTeamMemberInfoUpdated(List<V2NIMTeamMember> teamMembers);
}
