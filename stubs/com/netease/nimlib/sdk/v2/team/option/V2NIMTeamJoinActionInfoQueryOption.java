/*
 * Stands in for the NetEase IM SDK's query of team join actions: a page.
 */
package com.netease.nimlib.sdk.v2.team.option;

public class V2NIMTeamJoinActionInfoQueryOption {
    private long offset;
    private int limit = 50;

    public long getOffset() { return offset; }
    public void setOffset(long offset) { this.offset = offset; }
    public int getLimit() { return limit; }
    public void setLimit(int limit) { this.limit = limit; }
}
