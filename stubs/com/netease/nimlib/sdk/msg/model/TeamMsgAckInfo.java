/*
 * Stands in for the NetEase IM SDK's V1 read state of one team message: its team (and whether a
 * super team), ids, how many members read it and how many not yet, and the latest reader.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class TeamMsgAckInfo {
    private final SessionTypeEnum sessionType;
    private final String teamId;
    private final long serverId;
    private final String msgId;
    private final int ackCount;
    private final int unAckCount;
    private final String newReaderAccount;

    public TeamMsgAckInfo(SessionTypeEnum sessionType, String teamId, long serverId, String msgId, int ackCount, int unAckCount,
                          String newReaderAccount) {
        this.sessionType = sessionType;
        this.teamId = teamId;
        this.serverId = serverId;
        this.msgId = msgId;
        this.ackCount = ackCount;
        this.unAckCount = unAckCount;
        this.newReaderAccount = newReaderAccount;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getTeamId() {
        return teamId;
    }

    public long getServerId() {
        return serverId;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getAckCount() {
        return ackCount;
    }

    public int getUnAckCount() {
        return unAckCount;
    }

    public String getNewReaderAccount() {
        return newReaderAccount;
    }
}
