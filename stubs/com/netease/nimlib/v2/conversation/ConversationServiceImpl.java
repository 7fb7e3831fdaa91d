/*
 * Stands in for the NetEase IM SDK's V2 (cloud) conversation service: pages of the logged-in
 * account's conversations from the IM server (ConversationResultImpl of ConversationImpl, each with
 * a LastMessageImpl; all, or those a V2NIMConversationOption lets through), one conversation by id,
 * delete, stick-top and the owner's extension (V2NIMConversationUpdate), and the listeners, told on the main thread of the sync
 * after login, of conversations created, changed and deleted, and of the total unread count when it
 * changes. Before the login is done the list answers V2NIM_ERROR_CODE_MISUSE.
 */
package com.netease.nimlib.v2.conversation;

import com.netease.nimlib.sdk.v2.conversation.option.V2NIMConversationOption;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMConversationUpdate;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationListener;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationResult;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.user.UserInfoRecord;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.v2.conversation.impl.ConversationResultImpl;
import com.netease.nimlib.v2.conversation.impl.LastMessageImpl;
import com.netease.nimlib.v2.service.V2BaseService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConversationServiceImpl extends V2BaseService implements V2NIMConversationService {
    private static final ConversationServiceImpl instance = new ConversationServiceImpl();
    private final List<V2NIMConversationListener> listeners = new CopyOnWriteArrayList<>();
    /** The total unread count the listeners were last told. */
    private int totalUnread;

    private ConversationServiceImpl() {
    }

    public static ConversationServiceImpl get() {
        return instance;
    }

    @Override
    public void getConversationList(long offset, int limit, V2NIMSuccessCallback<V2NIMConversationResult> success, V2NIMFailureCallback failure) {
        getConversationListByOption(offset, limit, null, success, failure);
    }

    @Override
    public void getConversationListByOption(long offset, int limit, V2NIMConversationOption option, V2NIMSuccessCallback<V2NIMConversationResult> success,
                                            V2NIMFailureCallback failure) {
        String account = AccountHolder.getAccount();
        if (account == null) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "conversation service: not logged in").reply();
            return;
        }
        if (offset < 0 || limit <= 0) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "offset < 0 or limit <= 0").reply();
            return;
        }
        try {
            List<ImServer.Conversation> all = ImServer.get().getConversations(account);
            if (option != null) all.removeIf(c -> !passes(option, c));
            List<V2NIMConversation> page = new ArrayList<>();
            for (long i = offset; i < all.size() && page.size() < limit; i++) page.add(convert(all.get((int) i)));
            ConversationResultImpl result = new ConversationResultImpl();
            result.setConversationList(page);
            result.setOffset(offset + page.size());
            result.setFinished(offset + page.size() >= all.size());
            transaction().setResult(result).reply();
        } catch (ImServer.Failure e) {
            transaction().setError(e.code, e.getMessage()).reply();
        }
    }

    @Override
    public void getConversation(String conversationId, V2NIMSuccessCallback<V2NIMConversation> success, V2NIMFailureCallback failure) {
        try {
            // Only P2P conversations can be found here, so a team conversation id is answered with
            // V2NIM_ERROR_CODE_CONVERSATION_NOT_EXIST, unlike the SDK, which also keeps team
            // conversations.
            String target = p2pTarget(conversationId);
            for (ImServer.Conversation c : ImServer.get().getConversations(AccountHolder.getAccount())) {
                if (c.targetId.equals(target)) {
                    transaction().setResult(convert(c)).reply();
                    return;
                }
            }
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_CONVERSATION_NOT_EXIST.getCode(), "no such conversation").reply();
        } catch (ImServer.Failure e) {
            transaction().setError(e.code, e.getMessage()).reply();
        }
    }

    /**
     * The clearMessage argument is ignored in this stub, whereas in the SDK it also deletes the
     * conversation's messages.
     */
    @Override
    public void deleteConversation(String conversationId, boolean clearMessage, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        answer(() -> {
            ImServer.get().deleteConversation(AccountHolder.getAccount(), p2pTarget(conversationId));
            return null;
        });
    }

    @Override
    public void stickTopConversation(String conversationId, boolean stickTop, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        answer(() -> {
            ImServer.get().stickTopConversation(AccountHolder.getAccount(), p2pTarget(conversationId), stickTop);
            return null;
        });
    }

    @Override
    public void addConversationListener(V2NIMConversationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void removeConversationListener(V2NIMConversationListener listener) {
        listeners.remove(listener);
    }

    // ---- what the IM server sends this device (LoginServiceImpl hands it on) ----

    public void dispatchSynced(int total) {
        NimCore.post(() -> {
            for (V2NIMConversationListener listener : listeners) listener.onSyncStarted();
            for (V2NIMConversationListener listener : listeners) listener.onSyncFinished();
            totalUnread = -1;
            unread(total);
        });
    }

    public void dispatchChanged(ImServer.Conversation conversation, boolean created, int total) {
        NimCore.post(() -> {
            V2NIMConversation changed = convert(conversation);
            for (V2NIMConversationListener listener : listeners) {
                if (created) {
                    listener.onConversationCreated(changed);
                } else {
                    listener.onConversationChanged(Collections.singletonList(changed));
                }
            }
            unread(total);
        });
    }

    public void dispatchDeleted(String targetId, int total) {
        NimCore.post(() -> {
            List<String> ids = Collections.singletonList(V2NIMConversationIdUtil.p2pConversationId(targetId));
            for (V2NIMConversationListener listener : listeners) listener.onConversationDeleted(ids);
            unread(total);
        });
    }

    private void unread(int total) {
        if (total == totalUnread) return;
        totalUnread = total;
        for (V2NIMConversationListener listener : listeners) listener.onTotalUnreadCountChanged(total);
    }

    /** Whether the option lets the conversation through: its type (all P2P here), unread if asked, in one of the groups if named. */
    private static boolean passes(V2NIMConversationOption option, ImServer.Conversation c) {
        if (CollectionUtils.isNotEmpty(option.getConversationTypes())
                && !option.getConversationTypes().contains(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P)) return false;
        if (option.isOnlyUnread() && c.unreadCount == 0) return false;
        if (CollectionUtils.isEmpty(option.getConversationGroupIds())) return true;
        for (String groupId : option.getConversationGroupIds()) {
            if (ImServer.get().groups.inGroup(groupId, c.targetId)) return true;
        }
        return false;
    }

    @Override
    public void updateConversation(String conversationId, V2NIMConversationUpdate updateInfo, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (updateInfo == null) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "no update").reply();
            return;
        }
        answer(() -> {
            ImServer.get().updateConversation(AccountHolder.getAccount(), p2pTarget(conversationId), updateInfo.getServerExtension());
            return null;
        });
    }

    /** The target of a P2P conversation id; "" for any other id, which the IM server has no conversation for. */
    private static String p2pTarget(String conversationId) {
        String target = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        boolean p2p = V2NIMConversationIdUtil.conversationType(conversationId) == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P;
        return p2p && target != null ? target : "";
    }

    public static V2NIMConversation convert(ImServer.Conversation c) {
        List<UserInfoRecord> users = UserInfoDBHelper.queryUserInfo(Collections.singletonList(c.targetId));
        V2NIMUser user = users.isEmpty() ? null : users.get(0).toV2User();
        LastMessageImpl last = c.lastMessage == null ? null
                : new LastMessageImpl(V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT, c.lastMessage);
        ConversationImpl conversation = new ConversationImpl(V2NIMConversationIdUtil.p2pConversationId(c.targetId), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P,
                user != null ? user.getName() : null, user != null ? user.getAvatar() : null, c.mute, c.stickTop, last,
                c.unreadCount, c.createTime, c.updateTime);
        conversation.setServerExtension(c.serverExtension);
        return conversation;
    }
}
