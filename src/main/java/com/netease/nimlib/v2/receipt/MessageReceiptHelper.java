/*
 * Validates and dispatches message read-receipt operations for one-to-one and team conversations,
 * turning caller input into server requests or local lookups and reporting outcomes through a
 * ResponseCallback. Each callback-based public method rejects bad input by calling
 * fail(...).send() and returning at once, so the caller gets one result per call. Team operations
 * are gated on the enableTeamMsgAck option and require all messages to share one conversation.
 * One-to-one read state is answered locally from SessionTimeStore timestamps. Team receipt queries
 * and acks go to the server through RequestDispatcher, and on success update ReceiptCache or the
 * message database.
 */
package com.netease.nimlib.v2.receipt;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.callback.RequestCallback;
import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.biz.request.msg.P2PAckRequest;
import com.netease.nimlib.biz.request.msg.TeamReceiptRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.msg.ReceiptAckResponse;
import com.netease.nimlib.biz.response.msg.TeamAckResponse;
import com.netease.nimlib.biz.service.MessageRequests;
import com.netease.nimlib.biz.service.P2PRequests;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStatus;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.SessionTimeStore;
import com.netease.nimlib.transaction.ReceiptCache;
import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.k.message.MessageImpl;
import com.netease.nimlib.v2.k.message.P2PReadReceiptImpl;
import com.netease.nimlib.v2.check.ParamChecker;
import com.netease.nimlib.v2.msg.common.ConversationTypeConverter;
import com.netease.nimlib.v2.msg.common.SdkMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A stateless holder of static helpers; the state they read and write lives in AccountHolder,
 * SessionTimeStore, ReceiptCache and the message database.
 */
public class MessageReceiptHelper {

    /**
     * Sends a read receipt for a received one-to-one message by handing it to
     * P2PRequests.sendMessage with the true flag. It fails with INVALID_PARAMETER for non-P2P
     * messages and for messages the current account sent itself, since a receipt acknowledges the
     * peer's message.
     */
    public static void sendP2PReceipt(ResponseCallback callback, V2NIMMessage msg) {
        if (!ParamChecker.check(callback, msg)) {
            return;
        }
        // The cast assumes the SDK's own message implementation; any other V2NIMMessage type
        // throws ClassCastException here, before the type checks below run.
        MessageImpl msgImpl = (MessageImpl) msg;
        if (msg.getConversationType() != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "ConversationType invalid: " + msg.getConversationType())
                    .send();
            return;
        }
        if (TextUtils.equals(AccountHolder.getAccount(), msg.getSenderId())) {
            callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    String.format("senderId invalid: %s %s", AccountHolder.getAccount(), msg))
                    .send();
            return;
        }
        P2PRequests.sendMessage(callback, msgImpl.getSessionId(), msgImpl, true);
    }

    /**
     * Queries the server for the read state of team messages the current account sent. All
     * messages must be TEAM or SUPER_TEAM, sent by self, and in one conversation; the first
     * offending message ends the call with a failure.
     */
    public static void getTeamMessageReceipts(ResponseCallback callback, List<V2NIMMessage> messages) {
        if (!NimCore.getOptions().enableTeamMsgAck) {
            NimLogger.info("team msg ack is disabled");
            callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(),
                    "SDKOptions.enableTeamMsgAck false").send();
            return;
        }
        if (!ParamChecker.check(callback, messages)) {
            return;
        }

        // Collects the distinct conversation ids; it is a set so that many messages from the same
        // team collapse to one entry.
        Set<String> ownerIds = new HashSet<>();
        for (V2NIMMessage msg : messages) {
            if (msg.getConversationType() != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM && msg.getConversationType() != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid conversationType: " + msg)
                        .send();
                return;
            }
            if (!TextUtils.equals(msg.getSenderId(), AccountHolder.getAccount())) {
                callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        String.format("message is not from self: %s %s", msg, AccountHolder.getAccount()))
                        .send();
                return;
            }
            ownerIds.add(msg.getConversationId());
        }

        // Exactly one id is required: messages from teams "a" and "b" give size 2 and fail with
        // MISUSE, and an empty list that got past the parameter check would give size 0 and fail
        // too.
        if (ownerIds.size() != 1) {
            callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(),
                    "allow only one conversationId: " + CollectionUtils.describe(messages)).send();
            return;
        }

        // Each message is cast through MessageImpl to SdkMessage so MessageRequests.prepare can
        // build the request items; the resulting raw list goes straight into TeamReceiptRequest.
        List items = MessageRequests.prepare(CollectionUtils.map(messages, new CollectionUtils.Transformer<V2NIMMessage, SdkMessage>() {
            @Override
            public SdkMessage transform(V2NIMMessage from) {
                return (MessageImpl) from;
            }
        }));

        NimLogger.d("V2NIMReceipts", "getTeamMessageReceipts, size=" + items.size());
        TeamReceiptRequest request = new TeamReceiptRequest(items);
        RequestDispatcher.getInstance().send(new RequestCallback(request) {
            @Override
            public void onResponse(BaseResponse response) {
                if (response.isSuccess()) {
                    // The same ack infos feed two lists: converted results returned to the caller,
                    // and TeamMessageReceipt objects saved to ReceiptCache with a false flag. When
                    // the server sends no ack infos, the caller still gets success with an empty
                    // list and the cache is left untouched.
                    TeamAckResponse teamAckResponse = (TeamAckResponse) response;
                    List<Object> res = new ArrayList<>();
                    if (teamAckResponse.getAckInfos() != null) {
                        for (TeamMsgAckInfo info : teamAckResponse.getAckInfos()) {
                            res.add(ConversationTypeConverter.convert(info));
                        }

                        List<TeamMessageReceipt> teamreceipts = new ArrayList<>(teamAckResponse.getAckInfos().size());
                        for (TeamMsgAckInfo teamMsgAckInfo : teamAckResponse.getAckInfos()) {
                            TeamMessageReceipt teamMessageReceipt = new TeamMessageReceipt(teamMsgAckInfo);
                            teamreceipts.add(teamMessageReceipt);
                        }
                        ReceiptCache.save(teamreceipts, false);
                    }
                    callback.success(res).send();
                } else {
                    NimLogger.d("V2NIMReceipts", "getTeamMessageReceipts failed, code=" + response.getResCode());
                    // On failure only the server's result code is forwarded; no payload is
                    // attached.
                    callback.setResultCode(response.getResCode()).send();
                }
            }
        });
    }

    /**
     * Answers the peer's read position for a one-to-one conversation locally, without a network
     * request, from the timestamp SessionTimeStore keeps for the target account.
     */
    public static void getPeerReceipt(ResponseCallback callback, String conversationId) {
        if (!ParamChecker.check(callback, conversationId)) {
            return;
        }

        // Checks run in order: the type must be P2P, the target id must be non-empty, then the
        // whole id must pass isConversationIdValid. Each failure sends INVALID_PARAMETER naming
        // the input id.
        V2NIMConversationType type = V2NIMConversationIdUtil.conversationType(conversationId);
        if (type != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationType is invalid: " + conversationId).send();
            return;
        }
        String sessionId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        if (TextUtils.isEmpty(sessionId)) {
            callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "sessionId is invalid: " + conversationId).send();
            return;
        }

        if (!V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationId is invalid: " + conversationId).send();
            return;
        }
        // A stored timestamp of 0 or below is reported as 0L, so callers see 0 when no read
        // position is known. The result's conversation id is rebuilt from sessionId and type
        // rather than copied from the input.
        long timestamp = SessionTimeStore.instance().getTimestamp(sessionId);
        P2PReadReceiptImpl receipt = timestamp > 0 ? new P2PReadReceiptImpl(V2NIMConversationIdUtil.conversationId(sessionId, type), timestamp) :
                new P2PReadReceiptImpl(V2NIMConversationIdUtil.conversationId(sessionId, type), 0L);
        callback.success(receipt).send();
    }

    /**
     * Reports whether the peer has read a message the current account sent in a one-to-one
     * conversation. Every failed check returns false instead of reporting an error, and the
     * callback argument is not used.
     */
    public static boolean isPeerRead(ResponseCallback callback, V2NIMMessage msg) {
        if (!ParamChecker.check(null, msg)) {
            return false;
        }
        if (!TextUtils.equals(msg.getSenderId(), AccountHolder.getAccount())) {
            NimLogger.e("V2NIMReceipts", "isPeerRead  " + msg.getSenderId() + " equals " + AccountHolder.getAccount());
            return false;
        }

        if (V2NIMConversationIdUtil.conversationType(msg.getConversationId()) != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            NimLogger.e("V2NIMReceipts", "conversationType is invalid: " + msg);
            return false;
        }
        String sessionId = V2NIMConversationIdUtil.conversationTargetId(msg.getConversationId());
        if (TextUtils.isEmpty(sessionId)) {
            NimLogger.e("V2NIMReceipts", "Message has no sessionId: " + msg);
            return false;
        }

        // A message counts as read when the peer's read timestamp is positive and not earlier than
        // the message's creation time. With timestamp 1000, a message created at 900 or 1000 gives
        // true and one created at 1100 gives false; timestamp 0 always gives false.
        long timestamp = SessionTimeStore.instance().getTimestamp(sessionId);
        return timestamp > 0 && timestamp >= msg.getCreateTime();
    }

    /**
     * Sends read acks for team messages received from other members. After the list passes through
     * CollectionUtils.mapInPlace with isReadReceiptSent, an empty list succeeds at once with a
     * null result and no request.
     */
    public static void sendTeamMessageReceipts(ResponseCallback callback, List<V2NIMMessage> messages) {
        if (!NimCore.getOptions().enableTeamMsgAck) {
            NimLogger.info("team msg ack is disabled");
            callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(),
                    "SDKOptions.enableTeamMsgAck false").send();
            return;
        }
        if (!ParamChecker.check(callback, messages)) {
            return;
        }
        CollectionUtils.mapInPlace(messages, MessageReceiptHelper::isReadReceiptSent);
        if (CollectionUtils.isEmpty(messages)) {
            callback.success(null).send();
            return;
        }

        // Unlike getTeamMessageReceipts, this enforces the single-conversation rule inside the
        // loop. The call fails as soon as a second distinct conversation id appears, so later
        // messages are not examined.
        Set<String> ownerIds = new HashSet<>();
        for (V2NIMMessage msg : messages) {
            if (msg.getConversationType() != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM && msg.getConversationType() != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid conversationType: " + msg)
                        .send();
                return;
            }
            if (TextUtils.equals(msg.getSenderId(), AccountHolder.getAccount())) {
                callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        String.format("message is from self: %s %s", msg, AccountHolder.getAccount()))
                        .send();
                return;
            }

            ownerIds.add(msg.getConversationId());
            if (ownerIds.size() >= 2) {
                callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "more than one conversation").send();
                return;
            }
        }

        NimLogger.info("send team message receipts request, size=" + messages.size());
        // Each request item pairs the team id, taken from the target part of the conversation id,
        // with the message's V1 server id.
        List<Pair<String, Long>> items = new ArrayList<>();
        for (V2NIMMessage msg : messages) {
            String teamId = V2NIMConversationIdUtil.conversationTargetId(msg.getConversationId());
            MessageImpl messageImpl = (MessageImpl) msg;
            long msgServerId = messageImpl.getServerIdV1();
            items.add(new Pair<>(teamId, msgServerId));
        }

        BaseRequest2 request = new P2PAckRequest(items);
        request.setAckRequired(true);
        RequestDispatcher.getInstance().send(new RequestCallback(request) {
            @Override
            public void onResponse(BaseResponse response) {
                if (response.isSuccess()) {
                    Set<String> toUpdate = new HashSet<>();
                    List<MessageImpl> responseMsg = new ArrayList<>();
                    // A null acked set is treated as empty, so every message then takes the else
                    // branch below.
                    Set<String> ackedIds = ((ReceiptAckResponse) response).getAckedIds();
                    if (ackedIds == null) {
                        ackedIds = new HashSet<>();
                    }
                    // Messages whose client id is in the acked set get markAckSent(true), and their
                    // client ids are collected into a set, which removes duplicates, for the
                    // database update. All others are gathered into responseMsg.
                    for (V2NIMMessage msg : messages) {
                        if (ackedIds.contains(msg.getMessageClientId())) {
                            toUpdate.add(msg.getMessageClientId());
                            ((MessageImpl) msg).markAckSent(true);
                        } else {
                            responseMsg.add((MessageImpl) msg);
                        }
                    }

                    MsgDBHelper.markHasSendTeamMsgAck(new ArrayList<>(toUpdate));
                    // Only the result code reaches the caller, on both success and failure.
                    callback.setResultCode(response.getResCode()).send();
                } else {
                    callback.setResultCode(response.getResCode()).send();
                }
            }
        });
    }

    /**
     * Returns true only when the message has a status whose readReceiptSent flag is set; a null
     * status counts as not sent.
     */
    private static Boolean isReadReceiptSent(V2NIMMessage message) {
        V2NIMMessageStatus status = message.getMessageStatus();
        return status != null && status.getReadReceiptSent();
    }

    /**
     * Hands an ack for a team message sent by the current account to MessageRequests.sendTeamAck.
     * Before that it checks the option, the conversation type, the sender, and that the message
     * needs an ack.
     */
    public static void ackTeamMessage(ResponseCallback callback, V2NIMMessage msg, Set<String> accountIds) {
        if (!NimCore.getOptions().enableTeamMsgAck) {
            NimLogger.info("team msg ack is disabled");
            callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(),
                    "SDKOptions.enableTeamMsgAck false").send();
            return;
        }
        if (!ParamChecker.check(callback, msg)) {
            return;
        }
        if (msg.getConversationType() != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM && msg.getConversationType() != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
            callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid conversationType: " + msg)
                    .send();
            return;
        }
        if (!TextUtils.equals(msg.getSenderId(), AccountHolder.getAccount())) {
            callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    String.format("message is not from self: %s %s", msg, AccountHolder.getAccount()))
                    .send();
            return;
        }
        MessageImpl msgImpl = (MessageImpl) msg;
        // Messages not flagged as needing an ack fail with ILLEGAL_STATE rather than
        // INVALID_PARAMETER.
        if (!msgImpl.needMsgAck()) {
            NimLogger.info("msg is null or ack not needed or session type is not team");
            callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), "needMsgAck false").send();
            return;
        }
        // The CollectionUtils.isEmpty result for accountIds is passed as its own flag next to the
        // set itself, together with a fixed true.
        MessageRequests.sendTeamAck(callback, msgImpl, CollectionUtils.isEmpty(accountIds), accountIds, true);
    }
}
