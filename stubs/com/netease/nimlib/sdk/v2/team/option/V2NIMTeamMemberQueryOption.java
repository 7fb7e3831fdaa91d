/*
 * Stands in for the NetEase IM SDK's team member query: a page size (the in-process server answers
 * every member in one page).
 */
package com.netease.nimlib.sdk.v2.team.option;

public class V2NIMTeamMemberQueryOption {
    private int limit = 100;

    public int getLimit() { return limit; }
    public void setLimit(int limit) { this.limit = limit; }
}
