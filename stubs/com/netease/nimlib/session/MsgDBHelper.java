/*
 * Stands in for the NetEase IM SDK's local message database: the system-message table of the account
 * logged in (the friend ones: add applications and their answers), and no chat messages (the IM
 * server holds them, so the latest one is never found here). The device and the in-process IM server share
 * this process, so the table is the server's list of that account (FriendStore), newest first.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.server.ImServer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MsgDBHelper {
    private MsgDBHelper() {
    }

    public static IMMessageImpl queryLatestMessage(String sessionId, int sessionType) {
        return null;
    }

    /** Notes that these team messages' acks were sent; no chat messages are kept here, so nothing to note. */
    public static void markHasSendTeamMsgAck(List<String> messageClientIds) {
    }

    private static List<SystemMessage> table() {
        return ImServer.get().friends.systemMessages(AccountHolder.getAccount());
    }

    public static List<SystemMessage> querySystemMessage(List<SystemMessageType> types, List<SystemMessageStatus> statuses, int offset, int limit) {
        List<SystemMessage> found = new ArrayList<>();
        for (SystemMessage message : table()) {
            if (types.contains(message.getType()) && statuses.contains(message.getStatus())) found.add(message.copy());
        }
        List<SystemMessage> page = new ArrayList<>();
        for (int i = offset; i < found.size() && page.size() < limit; i++) page.add(found.get(i));
        return page;
    }

    /** How many accounts have a message of the type and status (unreadOnly: unread ones). */
    public static int querySystemMessagesDistinctCount(SystemMessageType type, SystemMessageStatus status, boolean unreadOnly) {
        Set<String> from = new HashSet<>();
        for (SystemMessage message : table()) {
            if (message.getType() == type && message.getStatus() == status && (!unreadOnly || message.isUnread())) {
                from.add(message.getFromAccount());
            }
        }
        return from.size();
    }

    public static void setAllSystemMessageRead(List<SystemMessageType> types) {
        for (SystemMessage message : table()) {
            if (types.contains(message.getType())) message.setUnread(false);
        }
    }

    public static void clearSystemMessages(List<SystemMessageType> types) {
        table().removeIf(message -> types.contains(message.getType()));
    }

    public static void deleteSystemMessage(SystemMessageType type, String fromAccount, long time) {
        table().removeIf(message -> message.getType() == type && message.getFromAccount().equals(fromAccount) && message.getTime() == time);
    }
}
