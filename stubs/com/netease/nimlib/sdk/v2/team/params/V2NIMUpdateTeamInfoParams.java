/*
 * Stands in for the NetEase IM SDK's team info update: the fields set (null: unchanged).
 */
package com.netease.nimlib.sdk.v2.team.params;

public class V2NIMUpdateTeamInfoParams {
    private String name;
    private String avatar;
    private String serverExtension;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getServerExtension() { return serverExtension; }
    public void setServerExtension(String serverExtension) { this.serverExtension = serverExtension; }
}
