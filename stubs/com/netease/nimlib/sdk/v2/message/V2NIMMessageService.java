/*
 * Stands in for the NetEase IM SDK's V2 message service (MessageServiceImpl): sends a message to a
 * conversation, gets a conversation's messages (MessageGetter), sends read receipts (ReceiptSender;
 * team ones and the P2P read state through MessageReceiptHelper), replies and threads, searches,
 * collections, voice to text, the local antispam check,
 * revokes messages and keeps the listeners that hear of messages sent and received.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.option.V2NIMCollectionOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMThreadMessageListOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMAddCollectionParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMVoiceToTextParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMCollectionListResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageSearchResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMThreadMessageListResult;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;

import java.util.List;

public interface V2NIMMessageService {
    void sendMessage(V2NIMMessage message, String conversationId, V2NIMSendMessageParams params,
                     V2NIMSuccessCallback<V2NIMSendMessageResult> success, V2NIMFailureCallback failure,
                     V2NIMProgressCallback progress);

    void getMessageList(V2NIMMessageListOption option, V2NIMSuccessCallback<List<V2NIMMessage>> success,
                        V2NIMFailureCallback failure);

    /** A read receipt for a received P2P message: read up to its time. */
    void sendP2PMessageReceipt(V2NIMMessage message, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /** Takes back a message this account sent, with a postscript (the stand-in's form of the revoke params). */
    void revokeMessage(V2NIMMessage message, String postscript, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /** Up to when the other party of a P2P conversation has read it. */
    void getP2PMessageReceipt(String conversationId, V2NIMSuccessCallback<V2NIMP2PMessageReadReceipt> success, V2NIMFailureCallback failure);

    /** Whether the other party has read this P2P message of this account. */
    boolean isPeerRead(V2NIMMessage message);

    /** Read receipts for received team messages of one conversation (each sent once). */
    void sendTeamMessageReceipts(List<V2NIMMessage> messages, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /** The read state of this account's team messages of one conversation. */
    void getTeamMessageReceipts(List<V2NIMMessage> messages, V2NIMSuccessCallback<List<V2NIMTeamMessageReadReceipt>> success,
                                V2NIMFailureCallback failure);

    /** Who read this account's team message and who did not yet (all members, or those of memberAccountIds). */
    void getTeamMessageReceiptDetail(V2NIMMessage message, java.util.Set<String> memberAccountIds,
                                     V2NIMSuccessCallback<V2NIMTeamMessageReadReceiptDetail> success, V2NIMFailureCallback failure);

    /** Sends message to replyMessage's conversation as a reply to it, in its thread. */
    void replyMessage(V2NIMMessage message, V2NIMMessage replyMessage, V2NIMSendMessageParams params,
                      V2NIMSuccessCallback<V2NIMSendMessageResult> success, V2NIMFailureCallback failure, V2NIMProgressCallback progress);

    /** A thread's root message and its replies. */
    void getThreadMessageList(V2NIMThreadMessageListOption option, V2NIMSuccessCallback<V2NIMThreadMessageListResult> success,
                              V2NIMFailureCallback failure);

    /** The account's messages on the server that hold a keyword, as the params say. */
    void searchCloudMessages(V2NIMMessageSearchParams params, V2NIMSuccessCallback<List<V2NIMMessage>> success, V2NIMFailureCallback failure);

    /** A page of the account's messages on the server, by keywords (any or all), grouped by conversation. */
    void searchCloudMessagesEx(V2NIMMessageSearchExParams params, V2NIMSuccessCallback<V2NIMMessageSearchResult> success, V2NIMFailureCallback failure);

    /** The text of a voice (its URL on the cloud). */
    void voiceToText(V2NIMVoiceToTextParams params, V2NIMSuccessCallback<String> success, V2NIMFailureCallback failure);

    /** Checks text against the app's antispam thesaurus on the device: replace hit words with replace, or block. */
    V2NIMClientAntispamResult checkTextAntispam(String text, String replace);

    /** Saves an item for the account. */
    void addCollection(V2NIMAddCollectionParams params, V2NIMSuccessCallback<V2NIMCollection> success, V2NIMFailureCallback failure);

    void getCollectionListByOption(V2NIMCollectionOption option, V2NIMSuccessCallback<List<V2NIMCollection>> success, V2NIMFailureCallback failure);

    /** As getCollectionListByOption, with the total count of those that match. */
    void getCollectionListExByOption(V2NIMCollectionOption option, V2NIMSuccessCallback<V2NIMCollectionListResult> success, V2NIMFailureCallback failure);

    void addMessageListener(V2NIMMessageListener listener);

    void removeMessageListener(V2NIMMessageListener listener);
}
