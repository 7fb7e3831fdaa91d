/*
 * Stands in for the call kit's (legacy) invitation (nertcvideocall InvitedInfo): who invites whom,
 * the signalling request and room, the invited users, the call type, extras, kit version and RTC
 * channel name, as the older NERTCVideoCall API reports an invite.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

import java.util.ArrayList;

public class InvitedInfo {
    public final String invitor;
    public final String invitee;
    public final String requestId;
    public final String channelId;
    public final ArrayList<String> invitedUsers;
    public final int inviteMode;
    public final String groupId;
    public final int channelType;
    public final String attachment;
    public final String version;
    public final String rtcChannelName;

    public InvitedInfo(String invitor, String invitee, String requestId, String channelId, ArrayList<String> invitedUsers,
            int inviteMode, String groupId, int channelType, String attachment, String version, String rtcChannelName) {
        this.invitor = invitor;
        this.invitee = invitee;
        this.requestId = requestId;
        this.channelId = channelId;
        this.invitedUsers = invitedUsers;
        this.inviteMode = inviteMode;
        this.groupId = groupId;
        this.channelType = channelType;
        this.attachment = attachment;
        this.version = version;
        this.rtcChannelName = rtcChannelName;
    }

    @Override
    public String toString() {
        return "InvitedInfo{invitor='" + invitor + "', invitee='" + invitee + "', channelId='" + channelId
                + "', channelType=" + channelType + ", rtcChannelName='" + rtcChannelName + "'}";
    }
}
