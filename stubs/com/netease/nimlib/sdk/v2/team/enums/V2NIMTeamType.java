/*
 * Stands in for the NetEase IM SDK's team type: a normal team or a super team.
 */
package com.netease.nimlib.sdk.v2.team.enums;

public enum V2NIMTeamType {
    V2NIM_TEAM_TYPE_INVALID,
    V2NIM_TEAM_TYPE_NORMAL,
    V2NIM_TEAM_TYPE_SUPER
}
