/*
 * Stands in for the NetEase IM SDK's converter between its V1 and V2 forms: session type and
 * conversation type, a V1 message (IMMessageImpl) made a V2 one (MessageImpl), a file
 * attachment's raw form, and a team message's V1 read state (TeamMsgAckInfo) made its V2 receipt
 * (TeamReadReceiptImpl).
 */
package com.netease.nimlib.v2.msg.common;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.v2.impl.message.attachment.V2NIMCustomMessageAttachmentImpl;
import com.netease.nimlib.v2.k.message.MessageImpl;
import com.netease.nimlib.v2.k.message.TeamReadReceiptImpl;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.k.message.attachment.FileAttachmentImpl;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConversationTypeConverter {
    private ConversationTypeConverter() {
    }

    public static V2NIMConversationType toConversationType(SessionTypeEnum sessionType) {
        if (sessionType == null) return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
        switch (sessionType) {
            case P2P:
                return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P;
            case Team:
                return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM;
            case SUPER_TEAM:
                return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM;
            default:
                return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
        }
    }

    public static SessionTypeEnum toSessionType(V2NIMConversationType type) {
        if (type == null) return SessionTypeEnum.None;
        switch (type) {
            case V2NIM_CONVERSATION_TYPE_P2P:
                return SessionTypeEnum.P2P;
            case V2NIM_CONVERSATION_TYPE_TEAM:
                return SessionTypeEnum.Team;
            case V2NIM_CONVERSATION_TYPE_SUPER_TEAM:
                return SessionTypeEnum.SUPER_TEAM;
            default:
                return SessionTypeEnum.None;
        }
    }

    /** The V2 read receipt of a team message's V1 read state. */
    public static TeamReadReceiptImpl convert(TeamMsgAckInfo info) {
        return new TeamReadReceiptImpl(V2NIMConversationIdUtil.conversationId(info.getTeamId(), info.getSessionType()),
                String.valueOf(info.getServerId()), info.getMsgId(), info.getAckCount(), info.getUnAckCount(), info.getNewReaderAccount());
    }

    /** The V2 form of a V1 message; in P2P the receiver is the session's other party or this account. */
    public static V2NIMMessage convert(IMMessageImpl v1) {
        MessageImpl message = new MessageImpl();
        String account = AccountHolder.getAccount();
        boolean out = account != null && account.equals(v1.getFromAccount());
        message.setMessageClientId(v1.getUuid());
        message.setSenderId(v1.getFromAccount());
        message.setConversationType(toConversationType(v1.getSessionType()));
        message.setConversationTargetId(v1.getSessionId());
        message.setReceiverId(v1.getSessionType() != SessionTypeEnum.P2P || out ? v1.getSessionId() : account);
        message.setServerId(v1.getServerId());
        message.setCreateTime(v1.getTime());
        message.setMessageType(V2NIMMessageType.typeOfValue(v1.getMsgType()));
        message.setText(v1.getContent());
        if (v1.getAttachStr() != null) message.setAttachment(new V2NIMCustomMessageAttachmentImpl(v1.getAttachStr()));
        return message;
    }

    /**
     * A file attachment's raw form, the JSON the server carries: name, md5, url, ext, size and the
     * scene (sen). The TN prefix marks an image thumbnail's URL; the file store makes none.
     */
    public static String attachmentToRaw(FileAttachmentImpl attachment, boolean addTnPrefix) {
        try {
            return new JSONObject().put("name", attachment.getName()).put("md5", attachment.getMd5()).put("url", attachment.getUrl())
                    .put("ext", attachment.getExt()).put("size", attachment.getSize()).put("sen", attachment.getSceneName()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
