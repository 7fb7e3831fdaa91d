/*
 * Stands in for the NetEase IM SDK's update of the account's own member info in a team: its team
 * nick and extension (null: unchanged).
 */
package com.netease.nimlib.sdk.v2.team.params;

public class V2NIMUpdateSelfMemberInfoParams {
    private String teamNick;
    private String serverExtension;

    public String getTeamNick() { return teamNick; }
    public void setTeamNick(String teamNick) { this.teamNick = teamNick; }
    public String getServerExtension() { return serverExtension; }
    public void setServerExtension(String serverExtension) { this.serverExtension = serverExtension; }
}
