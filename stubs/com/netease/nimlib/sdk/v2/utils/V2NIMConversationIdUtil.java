/*
 * Stands in for the NetEase IM SDK's V2 conversation id helper. A conversation id is
 * "<own account>|<type value>|<target id>", for example "agent|1|c1" for agent's P2P conversation
 * with c1; an id that is not of that shape has the UNKNOWN type and no target.
 */
package com.netease.nimlib.sdk.v2.utils;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.v2.msg.common.ConversationTypeConverter;

public final class V2NIMConversationIdUtil {
    private V2NIMConversationIdUtil() {
    }

    public static String conversationId(String targetId, V2NIMConversationType type) {
        return AccountHolder.getAccount() + "|" + type.getValue() + "|" + targetId;
    }

    public static String conversationId(String targetId, SessionTypeEnum sessionType) {
        return conversationId(targetId, conversationType(sessionType));
    }

    public static V2NIMConversationType conversationType(SessionTypeEnum sessionType) {
        return ConversationTypeConverter.toConversationType(sessionType);
    }

    public static String p2pConversationId(String accountId) {
        return conversationId(accountId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
    }

    public static V2NIMConversationType conversationType(String conversationId) {
        String[] parts = split(conversationId);
        if (parts == null) return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
        try {
            return V2NIMConversationType.typeOfValue(Integer.parseInt(parts[1]));
        } catch (NumberFormatException e) {
            return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
        }
    }

    public static String conversationTargetId(String conversationId) {
        String[] parts = split(conversationId);
        return parts == null ? null : parts[2];
    }

    /** Whether the id names an account's conversation of a known type with a target. */
    public static boolean isConversationIdValid(String conversationId) {
        String[] parts = split(conversationId);
        return parts != null && !parts[0].isEmpty() && !parts[2].isEmpty()
                && conversationType(conversationId) != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
    }

    /** The V1 session type of a conversation type; null for an unknown one. */
    public static SessionTypeEnum sessionTypeV1(V2NIMConversationType type) {
        SessionTypeEnum sessionType = ConversationTypeConverter.toSessionType(type);
        return sessionType == SessionTypeEnum.None ? null : sessionType;
    }

    private static String[] split(String conversationId) {
        if (conversationId == null) return null;
        String[] parts = conversationId.split("\\|", 3);
        return parts.length == 3 ? parts : null;
    }
}
