/*
 * Converts a chat message between its in-memory form and a flat JSON string whose keys are numeric
 * strings, in both directions. messageSerialization writes the fields of a MessageImpl into one
 * object, along with its push, antispam, message, thread, robot, route and AI settings.
 * messageDeserialization reads the same keys back, rebuilds each settings object through its
 * builder and recomputes the session id against the currently logged-in account. Both methods are
 * static and share only the log tag. Reading is all-or-nothing: any present key whose value cannot
 * be read as the expected type is logged, and the whole call returns null rather than a partly
 * filled message.
 */
package com.netease.nimlib.sdk.v2.message;

import android.text.TextUtils;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAIConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.session.AccountIdListCodec;
import com.netease.nimlib.session.TimeConsumingStatistics;
import com.netease.nimlib.v2.ai.AiRagCodec;
import com.netease.nimlib.v2.receipt.AttachmentParser;
import com.netease.nimlib.v2.k.message.MessageImpl;
import com.netease.nimlib.v2.k.message.MessageReferImpl;
import com.netease.nimlib.v2.msg.common.ConversationTypeConverter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of the two converters. The key strings used when reading and when writing must
 * stay in step, because a value written under one key and looked for under another is treated as
 * absent and silently keeps its default.
 */
public class V2NIMMessageConverter {
    /**
     * Log tag shared by every error line in this class, including the ones produced through
     * logParseError.
     */
    private static final String TAG = "V2NIMMessageConverter";

    /**
     * Returns null for null or empty input, for text that is not a JSON object, and for any
     * present key whose value fails to read or convert. A key that is absent is skipped and leaves
     * the MessageImpl default in place. Keys are read in a fixed order because later steps depend
     * on earlier locals, such as the session id, the message type and the subtype.
     */
    public static V2NIMMessage messageDeserialization(String json) {
        // Kept outside the try so the thread root and thread reply built further down can reuse
        // it. It stays null when key 0 is absent.
        V2NIMConversationType type;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (Throwable e) {
            NimLogger.e(TAG, "messageDeserialization exception, msg format error, msg = " + json, e);
            return null;
        }
        MessageImpl messageImpl = new MessageImpl();
        // Stays -1 when key 0 is absent. sessionIdOfMsg then matches neither of its special types
        // and falls back to the receiver id.
        int conversationTypeValue = -1;
        if (object.has("0")) {
            try {
                conversationTypeValue = object.getInt("0");
                // The raw int is converted in two steps: first to SessionTypeEnum, then to the
                // conversation type. A Throwable from either step is caught and aborts the whole
                // parse.
                type = ConversationTypeConverter.toConversationType(SessionTypeEnum.typeOfValue(conversationTypeValue));
                messageImpl.setConversationType(type);
            } catch (Throwable e) {
                logParseError(object, "0", "messageDeserialization exception, conversationType error, conversationType = ", e);
                return null;
            }
        } else {
            type = null;
        }
        // receiverId and senderId are held in locals because sessionIdOfMsg needs them. The same
        // variables are later reused as scratch space for the thread and robot fields.
        String receiverId = null;
        if (object.has("1")) {
            try {
                receiverId = object.getString("1");
                messageImpl.setReceiverId(receiverId);
            } catch (Throwable e) {
                logParseError(object, "1", "messageDeserialization exception, receiverId error, receiverId = ", e);
                return null;
            }
        }
        String senderId = null;
        if (object.has("2")) {
            try {
                senderId = object.getString("2");
                messageImpl.setSenderId(senderId);
            } catch (Throwable e) {
                logParseError(object, "2", "messageDeserialization exception, senderId error,senderId = ", e);
                return null;
            }
        }
        // The session id must be computed here, before senderId and receiverId are overwritten
        // from key 34 onward. Moved later, it would be derived from the thread root's ids instead.
        // It also depends on whoever is logged in at call time. For example, with account "a",
        // type 0, sender "b" and receiver "a", the result is "b".
        String sessionId = sessionIdOfMsg(conversationTypeValue, senderId, receiverId, AccountHolder.getAccount());
        messageImpl.setConversationTargetId(sessionId);
        if (object.has("4")) {
            try {
                messageImpl.setFromClientType(object.getInt("4"));
            } catch (Throwable e) {
                logParseError(object, "4", "messageDeserialization exception, fromClientType error, fromClientType = ", e);
                return null;
            }
        }
        if (object.has("6")) {
            try {
                messageImpl.setFromNick(object.getString("6"));
            } catch (Throwable e) {
                logParseError(object, "6", "messageDeserialization exception, fromNick error, fromNick = ", e);
                return null;
            }
        }
        if (object.has("7")) {
            try {
                messageImpl.setCreateTime(object.getLong("7"));
            } catch (Throwable e) {
                logParseError(object, "7", "messageDeserialization exception, createTime error, createTime = ", e);
                return null;
            }
        }
        // The message type and subtype are kept in locals because the attachment parser needs
        // both. That is why keys 8 and 41 are read before key 10. If key 8 is absent, the parser
        // receives a null type.
        V2NIMMessageType messageType = null;
        if (object.has("8")) {
            try {
                messageType = V2NIMMessageType.typeOfValue(object.getInt("8"));
                messageImpl.setMessageType(messageType);
            } catch (Throwable e) {
                logParseError(object, "8", "messageDeserialization exception, messageType error, messageType = ", e);
                return null;
            }
        }
        if (object.has("9")) {
            try {
                messageImpl.setText(object.getString("9"));
            } catch (Throwable e) {
                logParseError(object, "9", "messageDeserialization exception, text error, text = ", e);
                return null;
            }
        }
        // Defaults to 0 when key 41 is absent. This 0 is what reaches the attachment parser.
        int subType = 0;
        if (object.has("41")) {
            try {
                subType = object.getInt("41");
                messageImpl.setSubType(subType);
            } catch (Throwable e) {
                logParseError(object, "41", "messageDeserialization exception, subtype error, subtype = ", e);
                return null;
            }
        }
        if (object.has("10")) {
            try {
                // The attachment is stored as a string under key 10 and turned into an object
                // here. Any exception the parser throws aborts the whole message.
                messageImpl.setAttachment(AttachmentParser.getInstance().parse(messageType, subType, object.getString("10")));
            } catch (Throwable e) {
                logParseError(object, "10", "messageDeserialization exception, attachment error, attachment = ", e);
                return null;
            }
        }
        if (object.has("11")) {
            try {
                messageImpl.setMessageClientId(object.getString("11"));
            } catch (Throwable e) {
                logParseError(object, "11", "messageDeserialization exception, messageClientId error, messageClientId = ", e);
                return null;
            }
        }
        if (object.has("12")) {
            try {
                messageImpl.setServerId(object.getLong("12"));
            } catch (Throwable e) {
                logParseError(object, "12", "messageDeserialization exception, messageServerId error, messageServerId = ", e);
                return null;
            }
        }
        if (object.has("15")) {
            try {
                messageImpl.setServerExtension(object.getString("15"));
            } catch (Throwable e) {
                logParseError(object, "15", "messageDeserialization exception, serverExtension error, serverExtension = ", e);
                return null;
            }
        }
        // A push config is always built and set, even when none of its keys are present. After
        // deserialization the message therefore carries the builder's defaults rather than no push
        // config.
        V2NIMMessagePushConfig.V2NIMMessagePushConfigBuilder pushConfigBuilder = V2NIMMessagePushConfig.V2NIMMessagePushConfigBuilder.builder();
        if (object.has("107")) {
            try {
                // Flags travel as integers, and only an exact 1 counts as true. A stored 0, 2 or
                // -1 all become false.
                pushConfigBuilder.withPushEnabled(object.getInt("107") == 1);
            } catch (Throwable e) {
                logParseError(object, "107", "messageDeserialization exception, pushConfig error, pushEnable = ", e);
                return null;
            }
        }
        if (object.has("16")) {
            try {
                pushConfigBuilder.withPayload(object.getString("16"));
            } catch (Throwable e) {
                logParseError(object, "16", "messageDeserialization exception, pushConfig error, pushPayload = ", e);
                return null;
            }
        }
        if (object.has("17")) {
            try {
                pushConfigBuilder.withContent(object.getString("17"));
            } catch (Throwable e) {
                logParseError(object, "17", "messageDeserialization exception, pushConfig error, pushContent = ", e);
                return null;
            }
        }
        if (object.has("110")) {
            try {
                pushConfigBuilder.withPushNickEnabled(object.getInt("110") == 1);
            } catch (Throwable e) {
                logParseError(object, "110", "messageDeserialization exception, pushConfig error, needPushNick = ", e);
                return null;
            }
        }
        if (object.has("19")) {
            try {
                pushConfigBuilder.withForcePushContent(object.getString("19"));
            } catch (Throwable e) {
                logParseError(object, "19", "messageDeserialization exception, pushConfig error, forcePushContent = ", e);
                return null;
            }
        }
        if (object.has("20")) {
            try {
                pushConfigBuilder.withForcePush(object.getInt("20") == 1);
            } catch (Throwable e) {
                logParseError(object, "20", "messageDeserialization exception, pushConfig error, isForcePush = ", e);
                return null;
            }
        }
        if (object.has("18")) {
            try {
                // Read with optString, so an empty value skips decoding entirely and leaves the
                // builder's default list in place.
                String forcePushList = object.optString("18");
                if (!TextUtils.isEmpty(forcePushList)) {
                    pushConfigBuilder.withForcePushAccountIds(AccountIdListCodec.decode(forcePushList));
                }
            } catch (Throwable e) {
                logParseError(object, "18", "messageDeserialization exception, pushConfig error, forcePushList = ", e);
                return null;
            }
        }
        // Must run after every push key has been applied to the builder. A builder call placed
        // after this line would have no effect on the stored config.
        messageImpl.setPushConfig(pushConfigBuilder.build());
        // Like the push config, the antispam config is always set, even when no antispam key is
        // present.
        V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder antispamConfigBuilder = V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder.builder();
        if (object.has("22")) {
            try {
                antispamConfigBuilder.withAntispamCustomMessage(object.getString("22"));
            } catch (Throwable e) {
                logParseError(object, "22", "messageDeserialization exception, antispamConfig error, antispamCustomMessage = ", e);
                return null;
            }
        }
        if (object.has("25")) {
            try {
                antispamConfigBuilder.withAntispamEnabled(object.getInt("25") == 1);
            } catch (Throwable e) {
                logParseError(object, "25", "messageDeserialization exception, antispamConfig error, antispamEnabled = ", e);
                return null;
            }
        }
        if (object.has("23")) {
            try {
                antispamConfigBuilder.withAntispamBusinessId(object.getString("23"));
            } catch (Throwable e) {
                logParseError(object, "23", "messageDeserialization exception, antispamConfig error, antispamBusinessId = ", e);
                return null;
            }
        }
        if (object.has("42")) {
            try {
                antispamConfigBuilder.withAntispamCheating(object.getString("42"));
            } catch (Throwable e) {
                logParseError(object, "42", "messageDeserialization exception, antispamConfig error, antispamCheating = ", e);
                return null;
            }
        }
        if (object.has("44")) {
            try {
                antispamConfigBuilder.withAntispamExtension(object.getString("44"));
            } catch (Throwable e) {
                logParseError(object, "44", "messageDeserialization exception, antispamConfig error, antispamExtension = ", e);
                return null;
            }
        }
        messageImpl.setAntispamConfig(antispamConfigBuilder.build());
        // Always set as well. Key 26 is written only when read receipts are on, so its absence
        // here simply keeps the builder default.
        V2NIMMessageConfig.V2NIMMessageConfigBuilder messageConfigBuilder = V2NIMMessageConfig.V2NIMMessageConfigBuilder.builder();
        if (object.has("26")) {
            try {
                messageConfigBuilder.withReadReceiptEnabled(object.getInt("26") == 1);
            } catch (Throwable e) {
                logParseError(object, "26", "messageDeserialization exception, messageConfig error, readReceiptEnabled = ", e);
                return null;
            }
        }
        if (object.has("28")) {
            try {
                messageConfigBuilder.withLastMessageUpdateEnabled(object.getInt("28") == 1);
            } catch (Throwable e) {
                logParseError(object, "28", "messageDeserialization exception, messageConfig error, lastMessageUpdateEnabled = ", e);
                return null;
            }
        }
        if (object.has("100")) {
            try {
                messageConfigBuilder.withHistoryEnabled(object.getInt("100") == 1);
            } catch (Throwable e) {
                logParseError(object, "100", "messageDeserialization exception, messageConfig error, historyEnable = ", e);
                return null;
            }
        }
        if (object.has("101")) {
            try {
                messageConfigBuilder.withRoamingEnabled(object.getInt("101") == 1);
            } catch (Throwable e) {
                logParseError(object, "101", "messageDeserialization exception, messageConfig error, roamingEnable = ", e);
                return null;
            }
        }
        if (object.has("102")) {
            try {
                messageConfigBuilder.withOnlineSyncEnabled(object.getInt("102") == 1);
            } catch (Throwable e) {
                logParseError(object, "102", "messageDeserialization exception, messageConfig error, onlineSyncEnabled = ", e);
                return null;
            }
        }
        if (object.has("108")) {
            try {
                messageConfigBuilder.withOfflineEnabled(object.getInt("108") == 1);
            } catch (Throwable e) {
                logParseError(object, "108", "messageDeserialization exception, messageConfig error, offlineEnabled = ", e);
                return null;
            }
        }
        if (object.has("109")) {
            try {
                messageConfigBuilder.withUnreadEnabled(object.getInt("109") == 1);
            } catch (Throwable e) {
                logParseError(object, "109", "messageDeserialization exception, messageConfig error, unreadEnabled = ", e);
                return null;
            }
        }
        messageImpl.setMessageConfig(messageConfigBuilder.build());
        // hasRefer turns true as soon as any field of the thread root (34-38) is present
        boolean hasRefer = false;
        try {
            if (object.has("34")) {
                senderId = object.getString("34");
                hasRefer = true;
            } else {
                senderId = null;
            }
        } catch (Throwable e) {
            logParseError(object, "34", "messageDeserialization exception, threadRootSenderId error, threadRoot senderId = ", e);
            return null;
        }
        try {
            if (object.has("35")) {
                receiverId = object.getString("35");
                hasRefer = true;
            } else {
                receiverId = null;
            }
        } catch (Throwable e) {
            logParseError(object, "35", "messageDeserialization exception, threadRootReceiverId error, threadRoot receiverId = ", e);
            return null;
        }
        // This variable first holds the thread root's creation time from key 36. It is later reset
        // and reused for the thread reply's server id from key 32.
        long timeOrServerId = 0;
        try {
            if (object.has("36")) {
                timeOrServerId = object.getLong("36");
                hasRefer = true;
            }
        } catch (Throwable e) {
            logParseError(object, "36", "messageDeserialization exception, threadRootCreateTime error, threadRoot createTime = ", e);
            return null;
        }
        // Defaults to 0 when key 37 is absent, so a thread root built from other keys alone
        // carries server id 0.
        long rootServerId = 0;
        try {
            if (object.has("37")) {
                rootServerId = object.getLong("37");
                hasRefer = true;
            }
        } catch (Throwable e) {
            logParseError(object, "37", "messageDeserialization exception, threadRootMessageServerId error, threadRoot messageServerId = ", e);
            return null;
        }
        String messageClientId;
        try {
            if (object.has("38")) {
                messageClientId = object.getString("38");
                hasRefer = true;
            } else {
                messageClientId = null;
            }
        } catch (Throwable e) {
            logParseError(object, "38", "messageDeserialization exception, threadRootMessageClientId error, threadRoot messageClientId = ", e);
            return null;
        }
        if (hasRefer) {
            // The thread root inherits the outer message's conversation type and session id. The
            // constructor receives the client id, then the server id from key 37, then the
            // creation time from key 36 last. The reply below passes its own values in the same
            // positions.
            messageImpl.setThreadRoot(new MessageReferImpl(senderId, receiverId, messageClientId, rootServerId, type, sessionId, timeOrServerId));
        }
        // the thread reply (29-33) is flagged the same way, starting over from its first field
        try {
            // When key 29 is absent, the sender is reset to null so the root's sender does not
            // leak into the reply.
            if (object.has("29")) {
                senderId = object.getString("29");
                hasRefer = true;
            } else {
                senderId = null;
                hasRefer = false;
            }
        } catch (Throwable e) {
            logParseError(object, "29", "messageDeserialization exception, threadReplySenderId error, threadReply senderId = ", e);
            return null;
        }
        try {
            if (object.has("30")) {
                receiverId = object.getString("30");
                hasRefer = true;
            } else {
                receiverId = null;
            }
        } catch (Throwable e) {
            logParseError(object, "30", "messageDeserialization exception, threadReplyReceiverId error, threadReply receiverId = ", e);
            return null;
        }
        long replyCreateTime = 0;
        try {
            if (object.has("31")) {
                replyCreateTime = object.getLong("31");
                hasRefer = true;
            }
        } catch (Throwable e) {
            logParseError(object, "31", "messageDeserialization exception, threadReplyCreateTime error, threadReply createTime = ", e);
            return null;
        }
        // Reset so that a reply without key 32 does not inherit the root's creation time as its
        // server id.
        timeOrServerId = 0;
        try {
            if (object.has("32")) {
                timeOrServerId = object.getLong("32");
                hasRefer = true;
            }
        } catch (Throwable e) {
            logParseError(object, "32", "messageDeserialization exception, threadReplyMessageServerId error, threadReply messageServerId = ", e);
            return null;
        }
        try {
            if (object.has("33")) {
                messageClientId = object.getString("33");
                hasRefer = true;
            } else {
                messageClientId = null;
            }
        } catch (Throwable e) {
            logParseError(object, "33", "messageDeserialization exception, threadReplyMessageClientId error, threadReply messageClientId = ", e);
            return null;
        }
        if (hasRefer) {
            // Here the server id comes from key 32 and the creation time from key 31, mirroring
            // the argument order used for the root above.
            messageImpl.setThreadReply(new MessageReferImpl(senderId, receiverId, messageClientId, timeOrServerId, type, sessionId, replyCreateTime));
        }
        if (object.has("39")) {
            try {
                // Only a stored 1 marks the message deleted.
                messageImpl.setDeleted(object.getInt("39") == 1);
            } catch (Throwable e) {
                logParseError(object, "39", "messageDeserialization exception, delete error, delete = ", e);
                return null;
            }
        }
        if (object.has("40")) {
            try {
                messageImpl.setCallbackExtension(object.getString("40"));
            } catch (Throwable e) {
                logParseError(object, "40", "messageDeserialization exception, callbackExt error, callbackExt = ", e);
                return null;
            }
        }
        if (object.has("46")) {
            try {
                // Key 46 holds a nested JSON string. A parse failure there is treated like any
                // other bad field and drops the whole message.
                messageImpl.setTimeConsumingStatistics(TimeConsumingStatistics.parse(object.getString("46")));
            } catch (Throwable e) {
                logParseError(object, "46", "messageDeserialization exception, clientExt error, clientExt = ", e);
                return null;
            }
        }
        // the robot config is only set when function, topic or custom content is present
        boolean hasRobotConfig = false;
        try {
            if (object.has("47")) {
                // The robot function is stored in the senderId scratch variable. Both branches
                // assign it, so nothing is left over from the thread reply's sender.
                senderId = object.getString("47");
                hasRobotConfig = true;
            } else {
                senderId = null;
            }
        } catch (Throwable e) {
            logParseError(object, "47", "messageDeserialization exception, robotConfig error, function = ", e);
            return null;
        }
        String topic = null;
        try {
            if (object.has("48")) {
                topic = object.getString("48");
                hasRobotConfig = true;
            }
        } catch (Throwable e) {
            logParseError(object, "48", "messageDeserialization exception, robotConfig error, topic = ", e);
            return null;
        }
        String customContent;
        try {
            if (object.has("49")) {
                customContent = object.getString("49");
                hasRobotConfig = true;
            } else {
                customContent = null;
            }
        } catch (Throwable e) {
            logParseError(object, "49", "messageDeserialization exception, robotConfig error, customContent = ", e);
            return null;
        }
        // Key 50 alone does not set hasRobotConfig. When only the account id is present, no robot
        // config is created and that id is dropped.
        String robotAccountId;
        try {
            if (object.has("50")) {
                robotAccountId = object.getString("50");
            } else {
                robotAccountId = null;
            }
        } catch (Throwable e) {
            logParseError(object, "50", "messageDeserialization exception, robotConfig error, accountId = ", e);
            return null;
        }
        // All four values are passed even when null, so any missing robot field becomes null in
        // the built config.
        if (hasRobotConfig) {
            V2NIMMessageRobotConfig.V2NIMMessageRobotConfigBuilder robotConfigBuilder = V2NIMMessageRobotConfig.V2NIMMessageRobotConfigBuilder.builder();
            robotConfigBuilder.withFunction(senderId);
            robotConfigBuilder.withTopic(topic);
            robotConfigBuilder.withCustomContent(customContent);
            robotConfigBuilder.withAccountId(robotAccountId);
            messageImpl.setRobotConfig(robotConfigBuilder.build());
        }
        // The route config is always set, with builder defaults for any missing key.
        V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder routeConfigBuilder = V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder.builder();
        if (object.has("105")) {
            try {
                routeConfigBuilder.withRouteEnabled(object.getInt("105") == 1);
            } catch (Throwable e) {
                logParseError(object, "105", "messageDeserialization exception, routeConfig error, routeEnable = ", e);
                return null;
            }
        }
        if (object.has("43")) {
            try {
                routeConfigBuilder.withRouteEnvironment(object.getString("43"));
            } catch (Throwable e) {
                logParseError(object, "43", "messageDeserialization exception, routeConfig error, routeEnvironment = ", e);
                return null;
            }
        }
        messageImpl.setRouteConfig(routeConfigBuilder.build());
        if (object.has("106")) {
            try {
                messageImpl.setBlackListed(object.getInt("106") == 1);
            } catch (Throwable e) {
                logParseError(object, "106", "messageDeserialization exception, isBlackListed error, isBlackListed = ", e);
                return null;
            }
        }
        // The AI config is built only when key 56 is present. Its other keys are read with the opt
        // methods, so missing or non-integer values for keys 55, 65 and 67 become 0, and a missing
        // key 66 passes an empty string to AiRagCodec.decode. Failures from typeOfValue or the
        // decoder still abort the parse.
        if (object.has("56")) {
            try {
                V2NIMMessageAIConfig aiConfig = new V2NIMMessageAIConfig();
                aiConfig.setAccountId(object.optString("56"));
                int aiStatusValue = object.optInt("55");
                aiConfig.setAIStatus(V2NIMMessageAIStatus.typeOfValue(aiStatusValue));
                aiConfig.setAIStream(object.optInt("65") == 1);
                aiConfig.setAIStreamStatus(V2NIMMessageAIStreamStatus.typeOfValue(object.optInt("67")));
                aiConfig.setAIRAGs(AiRagCodec.decode(object.optString("66")));
                messageImpl.setAIConfig(aiConfig);
            } catch (Throwable e) {
                NimLogger.e(TAG, "messageDeserialization exception, ai_agent_account error, ai_agent_account = " + object.optString("56"), e);
                return null;
            }
        }
        if (object.has("61")) {
            try {
                // optInt yields 0 for a missing or unreadable value, so this step does not abort
                // on bad input the way the getInt reads above do.
                messageImpl.setAIErrorCode(object.optInt("61"));
            } catch (Throwable e) {
                NimLogger.e(TAG, "messageDeserialization exception, ai_agent_error_code error, ai_agent_error_code = " + object.optInt("61"), e);
                return null;
            }
        }
        if (object.has("62")) {
            try {
                // optLong likewise yields 0 rather than failing. The writer only emits key 62 when
                // it is positive.
                messageImpl.setModifyTime(object.optLong("62"));
            } catch (Throwable e) {
                NimLogger.e(TAG, "messageDeserialization exception, modifyTimetag error, modifyTimetag = " + object.optLong("62"), e);
                return null;
            }
        }
        // This is the last field, and both branches return the filled message. This is the
        // method's only success path.
        if (object.has("63")) {
            try {
                messageImpl.setModifyAccountId(object.optString("63"));
                return messageImpl;
            } catch (Throwable e) {
                NimLogger.e(TAG, "messageDeserialization exception, modifyAccid error, modifyAccid = " + object.optString("63"), e);
                return null;
            }
        } else {
            return messageImpl;
        }
    }

    /**
     * Returns null only for a null message. The message must actually be a MessageImpl, because
     * the cast fails otherwise. On a JSONException the error is logged and whatever was already
     * put is still returned as a string, so a non-null message never yields null.
     */
    public static String messageSerialization(V2NIMMessage message) {
        if (message == null) {
            return null;
        }
        MessageImpl messageImpl = (MessageImpl) message;
        JSONObject object = new JSONObject();
        try {
            // The conversation type is written as the integer value that the reader passes to
            // SessionTypeEnum.typeOfValue.
            object.put("0", messageImpl.getConversationTypeV1().getValue());
            // In org.json, putting a null value removes the key. Any null string getter therefore
            // leaves its key out, and the reader keeps that field's default.
            object.put("1", messageImpl.getReceiverId());
            object.put("2", messageImpl.getSenderId());
            object.put("4", messageImpl.getFromClientType());
            object.put("6", messageImpl.getFromNick());
            object.put("7", messageImpl.getCreateTime());
            if (messageImpl.getMessageType() != null) {
                object.put("8", messageImpl.getMessageType().getValue());
            }
            object.put("9", messageImpl.getText());
            // The attachment is written only when its text is non-empty. The reader parses key 10
            // only when it exists.
            String attachmentText = messageImpl.getAttachmentText();
            if (!TextUtils.isEmpty(attachmentText)) {
                object.put("10", attachmentText);
            }
            object.put("11", messageImpl.getMessageClientId());
            // The server id is written as a plain number, matching the getLong read of key 12.
            object.put("12", messageImpl.getServerIdV1());
            object.put("15", messageImpl.getServerExtension());
            V2NIMMessagePushConfig pushConfig = messageImpl.getPushConfig();
            if (pushConfig != null) {
                // Booleans are written as 1 or 0, matching the reader's check that the value
                // equals 1.
                object.put("107", pushConfig.isPushEnabled() ? 1 : 0);
                object.put("16", pushConfig.getPushPayload());
                object.put("17", pushConfig.getPushContent());
                object.put("110", pushConfig.isPushNickEnabled() ? 1 : 0);
                List<String> forcePushAccountIds = pushConfig.getForcePushAccountIds();
                if (forcePushAccountIds != null) {
                    // The account id list is encoded only when non-null. The reader decodes it
                    // only when it finds a non-empty string.
                    object.put("18", AccountIdListCodec.encode(forcePushAccountIds));
                }
                object.put("19", pushConfig.getForcePushContent());
                object.put("20", pushConfig.isForcePush() ? 1 : 0);
            }
            V2NIMMessageAntispamConfig antispamConfig = messageImpl.getAntispamConfig();
            if (antispamConfig != null) {
                if (antispamConfig.getAntispamCustomMessage() != null) {
                    // Key 21 is a flag that is 1 exactly when a custom antispam message is written
                    // under key 22.
                    object.put("21", 1);
                    object.put("22", antispamConfig.getAntispamCustomMessage());
                } else {
                    object.put("21", 0);
                }
                object.put("23", antispamConfig.getAntispamBusinessId());
                object.put("25", antispamConfig.isAntispamEnabled() ? 1 : 0);
                object.put("42", antispamConfig.getAntispamCheating());
                object.put("44", antispamConfig.getAntispamExtension());
            }
            V2NIMMessageConfig messageConfig = messageImpl.getMessageConfig();
            if (messageConfig != null) {
                // Key 26 appears only when read receipts are enabled, so a disabled flag leaves no
                // key at all.
                if (messageConfig.isReadReceiptEnabled()) {
                    object.put("26", 1);
                }
                object.put("28", messageConfig.isLastMessageUpdateEnabled() ? 1 : 0);
                object.put("100", messageConfig.isHistoryEnabled() ? 1 : 0);
                object.put("101", messageConfig.isRoamingEnabled() ? 1 : 0);
                object.put("102", messageConfig.isOnlineSyncEnabled() ? 1 : 0);
                object.put("108", messageConfig.isOfflineEnabled() ? 1 : 0);
                object.put("109", messageConfig.isUnreadEnabled() ? 1 : 0);
            }
            // The thread reply is written under keys 29 to 33 and the root under keys 34 to 38.
            // Each is written only when non-null and must be a MessageReferImpl for the cast to
            // succeed.
            MessageReferImpl threadReply = (MessageReferImpl) messageImpl.getThreadReply();
            if (threadReply != null) {
                object.put("29", threadReply.getSenderId());
                object.put("30", threadReply.getReceiverId());
                // For the reply, key 31 holds the creation time and key 32 the server id. The
                // reader passes them back to the constructor in swapped order, as its last
                // argument and its fourth.
                object.put("31", threadReply.getCreateTime());
                object.put("32", threadReply.getServerId());
                object.put("33", threadReply.getMessageClientId());
            }
            MessageReferImpl threadRoot = (MessageReferImpl) messageImpl.getThreadRoot();
            if (threadRoot != null) {
                object.put("34", threadRoot.getSenderId());
                object.put("35", threadRoot.getReceiverId());
                // For the root, key 36 is the creation time and key 37 the server id, which is the
                // same split the reader uses when rebuilding the thread root.
                object.put("36", threadRoot.getCreateTime());
                object.put("37", threadRoot.getServerId());
                object.put("38", threadRoot.getMessageClientId());
            }
            // The deleted flag is always written, so a round trip turns an unset flag into an
            // explicit 0.
            object.put("39", messageImpl.isDeleted() ? 1 : 0);
            object.put("40", messageImpl.getCallbackExtension());
            // The subtype is always written. The reader's default of 0 only applies to JSON
            // produced elsewhere.
            object.put("41", messageImpl.getSubType());
            TimeConsumingStatistics timeConsumingStatistics = messageImpl.getTimeConsumingStatistics();
            if (timeConsumingStatistics != null) {
                // Statistics are nested as a JSON string rather than an object, which matches the
                // reader's getString followed by TimeConsumingStatistics.parse.
                object.put("46", timeConsumingStatistics.toJson().toString());
            }
            V2NIMMessageRobotConfig robotConfig = messageImpl.getRobotConfig();
            if (robotConfig != null) {
                object.put("47", robotConfig.getFunction());
                object.put("48", robotConfig.getTopic());
                object.put("49", robotConfig.getCustomContent());
                // The account id is written even when the other robot fields are null. The reader
                // rebuilds a robot config only if key 47, 48 or 49 survives.
                object.put("50", robotConfig.getAccountId());
            }
            V2NIMMessageRouteConfig routeConfig = messageImpl.getRouteConfig();
            if (routeConfig != null) {
                object.put("105", routeConfig.isRouteEnabled() ? 1 : 0);
                object.put("43", routeConfig.getRouteEnvironment());
            }
            object.put("106", messageImpl.isBlackListed() ? 1 : 0);
            V2NIMMessageAIConfig aiConfig = messageImpl.getAIConfig();
            if (aiConfig != null) {
                // Key 55 is written only when the status is non-null. A missing key 55 reads back
                // as status value 0 through optInt.
                object.put("56", aiConfig.getAccountId());
                V2NIMMessageAIStatus aiStatus = aiConfig.getAIStatus();
                if (aiStatus != null) {
                    object.put("55", aiStatus.getValue());
                }
                object.put("65", aiConfig.isAIStream() ? 1 : 0);
                object.put("66", AiRagCodec.encode(aiConfig.getAIRAGs()));
                object.put("67", aiConfig.getAIStreamStatus().getValue());
            }
            // The error code, modify time and modifier account are written only when positive or
            // non-empty. A zero or empty value is left out, and the reader keeps its default for
            // it.
            if (messageImpl.getAIErrorCode() > 0) {
                object.put("61", messageImpl.getAIErrorCode());
            }
            long modifyTime = messageImpl.getModifyTime();
            if (modifyTime > 0) {
                object.put("62", modifyTime);
            }
            String modifyAccountId = messageImpl.getModifyAccountId();
            if (!TextUtils.isEmpty(modifyAccountId)) {
                object.put("63", modifyAccountId);
            }
        } catch (JSONException e) {
            // On this path the JSON is partial, with every key put before the failure still
            // present.
            NimLogger.f(TAG, "messageSerialization JSONException: " + e.getMessage());
        }
        return object.toString();
    }

    /**
     * Appends the raw value read through optString, so non-string values show in their string form
     * and a missing key adds nothing.
     */
    private static void logParseError(JSONObject object, String key, String message, Throwable e) {
        NimLogger.e(TAG, message + object.optString(key), e);
    }

    /**
     * Returns null when no account is logged in. For conversation types 0 and 2 it returns the
     * participant who is not the logged-in account, or null if that account is neither
     * participant. Every other type, including -1 for a missing key, returns the receiver id.
     */
    private static String sessionIdOfMsg(int conversationType, String senderId, String receiverId, String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        if (conversationType == 0 || conversationType == 2) {
            // For example, with account "a", sender "b" and receiver "c", neither id matches, so
            // the result is null.
            if (!account.equals(senderId) && !account.equals(receiverId)) {
                return null;
            }
            // With sender "a" and receiver "b", the account is the sender, so control falls
            // through and returns receiver "b". With sender "b" and receiver "a", the result is
            // "b".
            if (!TextUtils.equals(account, senderId)) {
                return senderId;
            }
        }
        return receiverId;
    }
}
