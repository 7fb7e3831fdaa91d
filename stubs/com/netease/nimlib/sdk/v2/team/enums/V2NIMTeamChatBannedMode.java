/*
 * Stands in for the NetEase IM SDK's team chat-banned mode: nobody banned, all normal members, or
 * everyone but the owner.
 */
package com.netease.nimlib.sdk.v2.team.enums;

public enum V2NIMTeamChatBannedMode {
    V2NIM_TEAM_CHAT_BANNED_MODE_UNBAN,
    V2NIM_TEAM_CHAT_BANNED_MODE_BANNED_NORMAL,
    V2NIM_TEAM_CHAT_BANNED_MODE_BANNED_ALL
}
