/*
 * Stands in for the NetEase IM SDK's team member: role, nick and extension in the team, when it
 * joined and who invited it, whether it is chat-banned.
 */
package com.netease.nimlib.sdk.v2.team.model;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

public class V2NIMTeamMember {
    private final String teamId;
    private final V2NIMTeamType teamType;
    private final String accountId;
    private V2NIMTeamMemberRole memberRole;
    private String teamNick;
    private String serverExtension;
    private final long joinTime;
    private final String invitorAccountId;
    private boolean chatBanned;

    public V2NIMTeamMember(String teamId, V2NIMTeamType teamType, String accountId, V2NIMTeamMemberRole memberRole, long joinTime, String invitorAccountId) {
        this.teamId = teamId;
        this.teamType = teamType;
        this.accountId = accountId;
        this.memberRole = memberRole;
        this.joinTime = joinTime;
        this.invitorAccountId = invitorAccountId;
    }

    public V2NIMTeamMember copy() {
        V2NIMTeamMember c = new V2NIMTeamMember(teamId, teamType, accountId, memberRole, joinTime, invitorAccountId);
        c.teamNick = teamNick;
        c.serverExtension = serverExtension;
        c.chatBanned = chatBanned;
        return c;
    }

    public String getTeamId() { return teamId; }
    public V2NIMTeamType getTeamType() { return teamType; }
    public String getAccountId() { return accountId; }
    public V2NIMTeamMemberRole getMemberRole() { return memberRole; }
    public void setMemberRole(V2NIMTeamMemberRole memberRole) { this.memberRole = memberRole; }
    public String getTeamNick() { return teamNick; }
    public void setTeamNick(String teamNick) { this.teamNick = teamNick; }
    public String getServerExtension() { return serverExtension; }
    public void setServerExtension(String serverExtension) { this.serverExtension = serverExtension; }
    public long getJoinTime() { return joinTime; }
    public String getInvitorAccountId() { return invitorAccountId; }
    public boolean isChatBanned() { return chatBanned; }
    public void setChatBanned(boolean chatBanned) { this.chatBanned = chatBanned; }
}
