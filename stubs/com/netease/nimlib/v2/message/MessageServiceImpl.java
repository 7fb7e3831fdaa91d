/*
 * Stands in for the NetEase IM SDK's V2 message service: sends a message of this device to a P2P or
 * team conversation through the IM server (with the push and message settings of its params; a file
 * message's file is uploaded first through the storage service, and a failed upload fails the send), gets a conversation's
 * messages through the first commit's MessageGetter, sends read receipts through its ReceiptSender,
 * team read receipts and the P2P read state through its MessageReceiptHelper, sends replies (thread
 * root and reply) and asks the server for threads, searches, collections and voice to text, checks
 * texts against the app's antispam thesaurus (ClientAntispamResultImpl),
 * revokes messages on the server, and tells the
 * listeners, on the main thread, of the messages sent from here and those the server delivers.
 */
package com.netease.nimlib.v2.message;

import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCollectionOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMThreadMessageListOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMAddCollectionParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMVoiceToTextParams;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMCollectionListResult;
import com.netease.nimlib.v2.message.impl.ClientAntispamResultImpl;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageSearchResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMThreadMessageListResult;
import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.v2.k.message.MessageImpl;
import com.netease.nimlib.v2.check.ParamChecker;
import com.netease.nimlib.v2.k.message.MessageReferImpl;
import com.netease.nimlib.v2.k.message.P2PReadReceiptImpl;
import com.netease.nimlib.v2.k.message.RevokeNotificationImpl;
import com.netease.nimlib.v2.k.message.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.storage.StorageServiceImpl;
import com.netease.nimlib.v2.receipt.MessageGetter;
import com.netease.nimlib.v2.receipt.MessageReceiptHelper;
import com.netease.nimlib.v2.receipt.ReceiptSender;
import com.netease.nimlib.v2.msg.common.ConversationTypeConverter;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceiptDetail;
import com.netease.nimlib.v2.service.V2BaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one shared instance and a copy-on-write list of listeners. sendMessage checks the
 * conversation id and copies the params' push and message config onto the message. If the message
 * has a file attachment with no url yet, it uploads the file first and sends only after the upload
 * returns a url. send then hands the message to ImServer and marks it succeeded or failed. The
 * queries delegate to ImServer or to the receipt helpers through transaction() or answer(), and
 * the success, failure and progress arguments are not used directly here. The dispatch methods
 * build listener events and post them through NimCore.post.
 */
public final class MessageServiceImpl extends V2BaseService implements V2NIMMessageService {
    private static final MessageServiceImpl instance = new MessageServiceImpl();
    private final List<V2NIMMessageListener> listeners = new CopyOnWriteArrayList<>();

    private MessageServiceImpl() {
    }

    public static MessageServiceImpl get() {
        return instance;
    }

    @Override
    public void sendMessage(V2NIMMessage message, String conversationId, V2NIMSendMessageParams params,
                            V2NIMSuccessCallback<V2NIMSendMessageResult> success, V2NIMFailureCallback failure,
                            V2NIMProgressCallback progress) {
        String target = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        V2NIMConversationType type = V2NIMConversationIdUtil.conversationType(conversationId);
        boolean team = type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM || type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM;
        if (!(message instanceof MessageImpl) || target == null || (type != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P && !team)) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "no message or no P2P or team conversation: " + conversationId).reply();
            return;
        }
        MessageImpl outgoing = (MessageImpl) message;
        outgoing.setPushConfig(params != null ? params.getPushConfig() : null);
        if (params != null && params.getMessageConfig() != null) outgoing.setMessageConfig(params.getMessageConfig());
        outgoing.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING);
        ResponseCallback transaction = transaction();
        if (outgoing.getAttachment() instanceof FileAttachmentImpl && ((FileAttachmentImpl) outgoing.getAttachment()).getUrl() == null) {
            FileAttachmentImpl file = (FileAttachmentImpl) outgoing.getAttachment();
            file.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING);
            StorageServiceImpl.get().upload(file.getPath(), file.getSceneName(), (url, reason) -> {
                if (url == null) {
                    file.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);
                    outgoing.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
                    transaction.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED.getCode(), "upload failed: " + reason).reply();
                    return;
                }
                file.setUrl(url);
                file.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED);
                send(outgoing, target, team, transaction);
            });
            return;
        }
        send(outgoing, target, team, transaction);
    }

    private void send(MessageImpl outgoing, String target, boolean team, ResponseCallback transaction) {
        try {
            MessageImpl sent = team ? ImServer.get().teamMessages.send(AccountHolder.getAccount(), target, outgoing)
                    : ImServer.get().sendMessage(AccountHolder.getAccount(), target, outgoing);
            outgoing.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED);
            transaction.setResult(new V2NIMSendMessageResult(sent)).reply();
            NimCore.post(() -> {
                for (V2NIMMessageListener listener : listeners) listener.onSendMessage(sent);
            });
        } catch (ImServer.Failure e) {
            outgoing.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
            transaction.setError(e.code, e.getMessage()).reply();
        }
    }

    @Override
    public void getMessageList(V2NIMMessageListOption option, V2NIMSuccessCallback<List<V2NIMMessage>> success,
                               V2NIMFailureCallback failure) {
        MessageGetter.getInstance().getMessageList(transaction(), option);
    }

    @Override
    public void sendP2PMessageReceipt(V2NIMMessage message, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        ReceiptSender.getInstance().sendReceipt(transaction(), message, null);
    }

    @Override
    public void getP2PMessageReceipt(String conversationId, V2NIMSuccessCallback<V2NIMP2PMessageReadReceipt> success, V2NIMFailureCallback failure) {
        MessageReceiptHelper.getPeerReceipt(transaction(), conversationId);
    }

    @Override
    public boolean isPeerRead(V2NIMMessage message) {
        return MessageReceiptHelper.isPeerRead(null, message);
    }

    @Override
    public void sendTeamMessageReceipts(List<V2NIMMessage> messages, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        MessageReceiptHelper.sendTeamMessageReceipts(transaction(), messages == null ? null : new ArrayList<>(messages));
    }

    @Override
    public void getTeamMessageReceipts(List<V2NIMMessage> messages, V2NIMSuccessCallback<List<V2NIMTeamMessageReadReceipt>> success,
                                       V2NIMFailureCallback failure) {
        MessageReceiptHelper.getTeamMessageReceipts(transaction(), messages);
    }

    @Override
    public void getTeamMessageReceiptDetail(V2NIMMessage message, Set<String> memberAccountIds,
                                            V2NIMSuccessCallback<V2NIMTeamMessageReadReceiptDetail> success, V2NIMFailureCallback failure) {
        MessageReceiptHelper.ackTeamMessage(transaction(), message, memberAccountIds);
    }

    @Override
    public void replyMessage(V2NIMMessage message, V2NIMMessage replyMessage, V2NIMSendMessageParams params,
                             V2NIMSuccessCallback<V2NIMSendMessageResult> success, V2NIMFailureCallback failure, V2NIMProgressCallback progress) {
        if (!ParamChecker.checkMessage(transaction(), message) || !ParamChecker.validateMessage(transaction(), replyMessage, true)) return;
        MessageImpl replied = (MessageImpl) replyMessage;
        MessageReferImpl refer = MessageReferImpl.fromSdkMessage(replied);
        ((MessageImpl) message).setThreadReply(refer);
        ((MessageImpl) message).setThreadRoot(replied.getThreadRoot() != null ? (MessageReferImpl) replied.getThreadRoot() : refer);
        sendMessage(message, replied.getConversationId(), params, success, failure, progress);
    }

    @Override
    public void getThreadMessageList(V2NIMThreadMessageListOption option, V2NIMSuccessCallback<V2NIMThreadMessageListResult> success,
                                     V2NIMFailureCallback failure) {
        if (option == null || !ParamChecker.validateRefer(transaction(), option.getMessageRefer(), true, false)) {
            if (option == null) transaction().setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER).reply();
            return;
        }
        answer(() -> ImServer.get().searches.thread(AccountHolder.getAccount(),
                ((MessageReferImpl) option.getMessageRefer()).getServerId(), option));
    }

    @Override
    public void searchCloudMessages(V2NIMMessageSearchParams params, V2NIMSuccessCallback<List<V2NIMMessage>> success, V2NIMFailureCallback failure) {
        if (params == null || params.getKeyword() == null || params.getKeyword().isEmpty()) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "no keyword").reply();
            return;
        }
        answer(() -> new ArrayList<V2NIMMessage>(ImServer.get().searches.search(AccountHolder.getAccount(), params)));
    }

    @Override
    public void searchCloudMessagesEx(V2NIMMessageSearchExParams params, V2NIMSuccessCallback<V2NIMMessageSearchResult> success, V2NIMFailureCallback failure) {
        if (params == null || params.getLimit() <= 0 || params.getLimit() > V2NIMMessageSearchExParams.LIMIT_MAX) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "limit out of 1.." + V2NIMMessageSearchExParams.LIMIT_MAX).reply();
            return;
        }
        if (params.getConversationId() != null && !ParamChecker.validateConversationId(transaction(), params.getConversationId())) return;
        answer(() -> ImServer.get().searches.searchEx(AccountHolder.getAccount(), params));
    }

    @Override
    public void voiceToText(V2NIMVoiceToTextParams params, V2NIMSuccessCallback<String> success, V2NIMFailureCallback failure) {
        if (params == null || params.getVoiceUrl() == null || params.getVoiceUrl().isEmpty() || params.getDuration() <= 0) {
            // A local voice file would be uploaded first; the file transfer is not in this build.
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "no voice url or duration").reply();
            return;
        }
        answer(() -> ImServer.get().messageStore.voiceToText(AccountHolder.getAccount(), params.getVoiceUrl()));
    }

    /** The strongest operation of the words hit wins; replace puts replace in place of every replace word. */
    @Override
    public V2NIMClientAntispamResult checkTextAntispam(String text, String replace) {
        if (text == null) return null;
        int operator = 0;
        String content = text;
        for (Map.Entry<String, Integer> word : ImServer.get().messageStore.antispamThesaurus().entrySet()) {
            if (!text.contains(word.getKey())) continue;
            operator = Math.max(operator, word.getValue());
            if (word.getValue() == 1) content = content.replace(word.getKey(), replace != null ? replace : "");
        }
        return ClientAntispamResultImpl.fromLocalResult(new LocalAntiSpamResult(operator, content), text);
    }

    @Override
    public void addCollection(V2NIMAddCollectionParams params, V2NIMSuccessCallback<V2NIMCollection> success, V2NIMFailureCallback failure) {
        if (params == null || params.getCollectionData() == null || params.getCollectionData().isEmpty()) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "no collection data").reply();
            return;
        }
        answer(() -> ImServer.get().collections.add(AccountHolder.getAccount(), params));
    }

    @Override
    public void getCollectionListByOption(V2NIMCollectionOption option, V2NIMSuccessCallback<List<V2NIMCollection>> success, V2NIMFailureCallback failure) {
        answer(() -> ImServer.get().collections.list(AccountHolder.getAccount(), option).getCollectionList());
    }

    @Override
    public void getCollectionListExByOption(V2NIMCollectionOption option, V2NIMSuccessCallback<V2NIMCollectionListResult> success, V2NIMFailureCallback failure) {
        answer(() -> ImServer.get().collections.list(AccountHolder.getAccount(), option));
    }

    @Override
    public void revokeMessage(V2NIMMessage message, String postscript, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (!ParamChecker.validateMessage(transaction(), message, true)) return;
        answer(() -> {
            ImServer.get().messageStore.revokeOwn(AccountHolder.getAccount(), ((MessageImpl) message).getServerIdV1(), postscript);
            return null;
        });
    }

    @Override
    public void addMessageListener(V2NIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void removeMessageListener(V2NIMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Messages the IM server delivered to this device. */
    public void dispatchReceived(List<MessageImpl> messages) {
        NimCore.post(() -> {
            for (V2NIMMessageListener listener : listeners) listener.onReceiveMessages(new ArrayList<V2NIMMessage>(messages));
        });
    }

    /** readerId has read its P2P conversation with this account up to time. */
    public void dispatchP2PReceipt(String readerId, long time) {
        List<V2NIMP2PMessageReadReceipt> receipts = new ArrayList<>();
        receipts.add(new P2PReadReceiptImpl(V2NIMConversationIdUtil.p2pConversationId(readerId), time));
        NimCore.post(() -> {
            for (V2NIMMessageListener listener : listeners) listener.onReceiveP2PMessageReadReceipts(receipts);
        });
    }

    /** Members read this account's team messages: their read states now. */
    public void dispatchTeamReceipts(List<TeamMsgAckInfo> infos) {
        List<V2NIMTeamMessageReadReceipt> receipts = new ArrayList<>();
        for (TeamMsgAckInfo info : infos) receipts.add(ConversationTypeConverter.convert(info));
        NimCore.post(() -> {
            for (V2NIMMessageListener listener : listeners) listener.onReceiveTeamMessageReadReceipts(receipts);
        });
    }

    /** senderId took back message (as this account sees it) with a postscript. */
    public void dispatchRevoked(MessageImpl message, String senderId, String postscript) {
        MessageReferImpl refer = MessageReferImpl.fromSdkMessage(message);
        List<V2NIMMessageRevokeNotification> revokes = new ArrayList<>();
        // The revoke type here is always P2P_BOTH, even for a team message, unlike the SDK, which
        // reports a team revoke type for team messages.
        revokes.add(new RevokeNotificationImpl(refer, message.getServerExtension(), senderId, postscript,
                V2NIMMessageRevokeType.V2NIM_MESSAGE_REVOKE_TYPE_P2P_BOTH, message.getCallbackExtension()));
        NimCore.post(() -> {
            for (V2NIMMessageListener listener : listeners) listener.onMessageRevokeNotifications(revokes);
        });
    }
}
