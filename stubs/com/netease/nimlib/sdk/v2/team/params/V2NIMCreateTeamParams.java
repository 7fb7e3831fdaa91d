/*
 * Stands in for the NetEase IM SDK's parameters of a new team: name, type, avatar, extension.
 */
package com.netease.nimlib.sdk.v2.team.params;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

public class V2NIMCreateTeamParams {
    private String name;
    private V2NIMTeamType teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;
    private String avatar;
    private String serverExtension;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public V2NIMTeamType getTeamType() { return teamType; }
    public void setTeamType(V2NIMTeamType teamType) { this.teamType = teamType; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getServerExtension() { return serverExtension; }
    public void setServerExtension(String serverExtension) { this.serverExtension = serverExtension; }
}
