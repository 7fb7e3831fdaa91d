/*
 * Stands in for the NetEase IM SDK's team join action (an invitation or an application) waiting
 * for the account. Teams of the in-process server take invitees and applicants at once, so none
 * is ever made there.
 */
package com.netease.nimlib.sdk.v2.team.model;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

public class V2NIMTeamJoinActionInfo {
    private final String teamId;
    private final V2NIMTeamType teamType;
    private final String operatorAccountId;
    private final String postscript;

    public V2NIMTeamJoinActionInfo(String teamId, V2NIMTeamType teamType, String operatorAccountId, String postscript) {
        this.teamId = teamId;
        this.teamType = teamType;
        this.operatorAccountId = operatorAccountId;
        this.postscript = postscript;
    }

    public String getTeamId() { return teamId; }
    public V2NIMTeamType getTeamType() { return teamType; }
    public String getOperatorAccountId() { return operatorAccountId; }
    public String getPostscript() { return postscript; }
}
