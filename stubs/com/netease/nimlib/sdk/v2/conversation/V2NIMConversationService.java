/*
 * Stands in for the NetEase IM SDK's V2 (cloud) conversation service (ConversationServiceImpl):
 * pages of the account's conversations (all, or those an option lets through), one conversation,
 * delete, stick to the top, update its extension, and its listeners.
 */
package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.conversation.option.V2NIMConversationOption;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMConversationUpdate;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationResult;

public interface V2NIMConversationService {
    void getConversationList(long offset, int limit, V2NIMSuccessCallback<V2NIMConversationResult> success, V2NIMFailureCallback failure);

    /** As getConversationList, of the conversations the option lets through (types, only unread, in one of the groups). */
    void getConversationListByOption(long offset, int limit, V2NIMConversationOption option, V2NIMSuccessCallback<V2NIMConversationResult> success,
                                     V2NIMFailureCallback failure);

    /** Sets the account's own extension of a conversation. */
    void updateConversation(String conversationId, V2NIMConversationUpdate updateInfo, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void getConversation(String conversationId, V2NIMSuccessCallback<V2NIMConversation> success, V2NIMFailureCallback failure);

    void deleteConversation(String conversationId, boolean clearMessage, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void stickTopConversation(String conversationId, boolean stickTop, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void addConversationListener(V2NIMConversationListener listener);

    void removeConversationListener(V2NIMConversationListener listener);
}
