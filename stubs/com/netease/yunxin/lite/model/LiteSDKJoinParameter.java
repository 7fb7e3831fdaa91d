/*
 * Stands in for the NERTC Lite SDK's join parameters: the room, the user's uid and name, the token.
 */
package com.netease.yunxin.lite.model;

public class LiteSDKJoinParameter {
    public String channelName;
    public long userId;
    public String userName;
    public String token;
}
