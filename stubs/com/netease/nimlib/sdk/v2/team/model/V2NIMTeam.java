/*
 * Stands in for the NetEase IM SDK's team (normal or super) as the account sees it.
 */
package com.netease.nimlib.sdk.v2.team.model;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

public class V2NIMTeam {
    private final String teamId;
    private final V2NIMTeamType teamType;
    private final String name;
    private final String avatar;
    private final String ownerAccountId;
    private final int memberCount;
    private final long createTime;
    private final String serverExtension;
    private final V2NIMTeamChatBannedMode chatBannedMode;

    public V2NIMTeam(String teamId, V2NIMTeamType teamType, String name, String avatar, String ownerAccountId, int memberCount,
                     long createTime, String serverExtension, V2NIMTeamChatBannedMode chatBannedMode) {
        this.teamId = teamId;
        this.teamType = teamType;
        this.name = name;
        this.avatar = avatar;
        this.ownerAccountId = ownerAccountId;
        this.memberCount = memberCount;
        this.createTime = createTime;
        this.serverExtension = serverExtension;
        this.chatBannedMode = chatBannedMode;
    }

    public String getTeamId() { return teamId; }
    public V2NIMTeamType getTeamType() { return teamType; }
    public String getName() { return name; }
    public String getAvatar() { return avatar; }
    public String getOwnerAccountId() { return ownerAccountId; }
    public int getMemberCount() { return memberCount; }
    public long getCreateTime() { return createTime; }
    public String getServerExtension() { return serverExtension; }
    public V2NIMTeamChatBannedMode getChatBannedMode() { return chatBannedMode; }
}
