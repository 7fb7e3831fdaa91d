/*
 * Sends read receipts to the server for a single message, a referenced message, or a whole
 * conversation. Each public method validates its input with ParamChecker, which reports failures
 * through the callback, then builds a Request. It attaches the caller's callback, marks the
 * request as V2 and hands it to RequestDispatcher, so the outcome reaches the caller asynchronously.
 * The class holds no state beyond its lazily created singleton.
 */
package com.netease.nimlib.v2.receipt;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.biz.request.message.ConversationReadRequest;
import com.netease.nimlib.biz.request.message.MessageReadRequest;
import com.netease.nimlib.biz.request.message.MessageReceiptRequest;
import com.netease.nimlib.biz.request.message.ReferReceiptRequest;
import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.SessionIdResolver;
import com.netease.nimlib.v2.check.ParamChecker;
import com.netease.nimlib.v2.k.message.MessageImpl;
import com.netease.nimlib.v2.k.message.MessageReferImpl;
import com.netease.nimlib.v2.msg.common.ConversationTypeConverter;

public class ReceiptSender {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile ReceiptSender instance;

    private ReceiptSender() {

    }

    public static ReceiptSender getInstance() {
        if (instance == null) {
            synchronized (ReceiptSender.class) {
                if (instance == null) {
                    instance = new ReceiptSender();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a MessageReceiptRequest from the message's session type, sender, create time, server
     * ID and client ID. The receiver is resolved from the message and the current account rather
     * than read directly, so a received message yields the correct counterpart.
     */
    public void sendReceipt(ResponseCallback callback, V2NIMMessage message, String callbackExt) {
        if (!ParamChecker.validateMessage(callback, message, true)) {
            return;
        }
        MessageImpl messageImpl = (MessageImpl) message;
        Request request = new MessageReceiptRequest(
                messageImpl.getConversationTypeV1(),
                messageImpl.getSenderId(),
                SessionIdResolver.getReceiverId(messageImpl, AccountHolder.getAccount()),
                messageImpl.getCreateTime(),
                messageImpl.getServerIdV1(),
                messageImpl.getMessageClientId(),
                callbackExt
        );
        // The callback and V2 flag must be set before send, because the request manager routes the
        // response through them.
        request.setTransaction(callback);
        request.setV2(true);
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Sends the same fields as sendReceipt but wrapped in a MessageReadRequest. Only the request
     * type differs between the two methods.
     */
    public void sendMessageReceipt(ResponseCallback callback, V2NIMMessage message, String callbackExt) {
        if (!ParamChecker.validateMessage(callback, message, true)) {
            return;
        }
        MessageImpl messageImpl = (MessageImpl) message;
        Request request = new MessageReadRequest(
                messageImpl.getConversationTypeV1(),
                messageImpl.getSenderId(),
                SessionIdResolver.getReceiverId(messageImpl, AccountHolder.getAccount()),
                messageImpl.getCreateTime(),
                messageImpl.getServerIdV1(),
                messageImpl.getMessageClientId(),
                callbackExt
        );
        request.setTransaction(callback);
        request.setV2(true);
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Unlike the message variants, the receiver is taken directly from the refer without resolving
     * it against the current account. The cast requires the refer to be a MessageReferImpl.
     */
    public void sendReferReceipt(ResponseCallback callback, V2NIMMessageRefer refer, String callbackExt) {
        if (!ParamChecker.validateRefer(callback, refer, true, false)) {
            return;
        }
        MessageReferImpl messageRefer = (MessageReferImpl) refer;
        Request request = new ReferReceiptRequest(
                messageRefer.getConversationTypeV1(),
                messageRefer.getSenderId(),
                messageRefer.getReceiverId(),
                messageRefer.getCreateTime(),
                messageRefer.getServerId(),
                messageRefer.getMessageClientId(),
                callbackExt
        );
        request.setTransaction(callback);
        request.setV2(true);
        RequestDispatcher.getInstance().send(request);
    }

    public void sendConversationReceipt(ResponseCallback callback, String conversationId) {
        if (!ParamChecker.validateConversationId(callback, conversationId)) {
            return;
        }
        String conversationTargetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        // The session type comes from ConversationTypeConverter.toSessionType, not
        // V2NIMConversationIdUtil.sessionTypeV1 as in MessageGetter. The request is sent for the
        // conversation's target ID.
        SessionTypeEnum sessionType = ConversationTypeConverter.toSessionType(V2NIMConversationIdUtil.conversationType(conversationId));
        Request request = new ConversationReadRequest(
                conversationTargetId,
                sessionType,
                0L
        );
        request.setTransaction(callback);
        request.setV2(true);
        RequestDispatcher.getInstance().send(request);
    }
}
