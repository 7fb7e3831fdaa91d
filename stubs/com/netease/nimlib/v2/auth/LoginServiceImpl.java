/*
 * Stands in for the NetEase IM SDK's V2 login service and this device's session with the IM
 * server. login checks the account's token on the server; once in, the local data of another
 * account is dropped, the block list is taken from the server, a push token kept goes up, and what the server sends for the
 * account (custom notifications, messages, conversation changes, receipts, revokes) goes to the
 * services' listeners; the local conversation service keeps the conversations too.
 * The status falls back to logged out on logout or when the server ends the session; each change
 * of it, and a failed login, reaches the login listeners. No login is
 * taken before the SDK is started, no logout when not logged in.
 */
package com.netease.nimlib.v2.auth;

import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.mixpush.MixPushServiceImpl;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginListener;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.user.UserDBHelper;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.v2.conversation.ConversationServiceImpl;
import com.netease.nimlib.v2.conversation.LocalConversationServiceImpl;
import com.netease.nimlib.v2.k.message.MessageImpl;
import com.netease.nimlib.v2.message.MessageServiceImpl;
import com.netease.nimlib.v2.notification.NotificationServiceImpl;

import java.util.List;

public final class LoginServiceImpl implements V2NIMLoginService, ImServer.Client {
    private static final LoginServiceImpl instance = new LoginServiceImpl();
    private volatile V2NIMLoginStatus status = V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT;
    private String lastAccount;
    private final java.util.concurrent.CopyOnWriteArraySet<V2NIMLoginListener> listeners = new java.util.concurrent.CopyOnWriteArraySet<>();

    private LoginServiceImpl() {
    }

    public static LoginServiceImpl get() {
        return instance;
    }

    @Override
    public synchronized void login(String accountId, String token, V2NIMLoginOption option, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (!NimCore.isReady()) {
            fail(failure, V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), "SDK not initialized");
            return;
        }
        setStatus(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINING);
        try {
            ImServer server = ImServer.get();
            server.login(accountId, token, this);
            AccountHolder.setAccount(accountId);
            if (!accountId.equals(lastAccount)) UserInfoDBHelper.clear();
            lastAccount = accountId;
            UserDBHelper.setBlackList(server.getBlockList(accountId));
        } catch (ImServer.Failure e) {
            setStatus(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT);
            AccountHolder.setAccount(null);
            fail(failure, e.code, e.getMessage());
            V2NIMError error = new V2NIMError(e.code, e.getMessage());
            NimCore.post(() -> { for (V2NIMLoginListener l : listeners) l.onLoginFailed(error); });
            return;
        }
        setStatus(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED);
        MixPushServiceImpl.get().uploadToken();
        if (success != null) NimCore.post(() -> success.onSuccess(null));
    }

    @Override
    public synchronized void logout(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (status == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT) {
            fail(failure, V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), "not logged in");
            return;
        }
        String account = AccountHolder.getAccount();
        if (account != null) ImServer.get().logout(account, this);
        onDisconnected();
        if (success != null) NimCore.post(() -> success.onSuccess(null));
    }

    @Override
    public V2NIMLoginStatus getLoginStatus() {
        return status;
    }

    @Override
    public void addLoginListener(V2NIMLoginListener listener) {
        if (listener != null) listeners.add(listener);
    }

    @Override
    public void removeLoginListener(V2NIMLoginListener listener) {
        listeners.remove(listener);
    }

    /** A changed status reaches the login listeners on the main thread. */
    private void setStatus(V2NIMLoginStatus next) {
        if (status == next) return;
        status = next;
        NimCore.post(() -> { for (V2NIMLoginListener l : listeners) l.onLoginStatus(next); });
    }

    @Override
    public void onCustomNotification(V2NIMCustomNotification notification) {
        NotificationServiceImpl.get().dispatch(notification);
    }

    @Override
    public void onSynced(int totalUnread) {
        ConversationServiceImpl.get().dispatchSynced(totalUnread);
        LocalConversationServiceImpl.get().synced(AccountHolder.getAccount(), totalUnread);
    }

    @Override
    public void onMessages(List<MessageImpl> messages) {
        MessageServiceImpl.get().dispatchReceived(messages);
    }

    @Override
    public void onConversationChanged(ImServer.Conversation conversation, boolean created, int totalUnread) {
        ConversationServiceImpl.get().dispatchChanged(conversation, created, totalUnread);
        LocalConversationServiceImpl.get().changed(conversation, created, totalUnread);
    }

    @Override
    public void onConversationDeleted(String targetId, int totalUnread) {
        ConversationServiceImpl.get().dispatchDeleted(targetId, totalUnread);
        LocalConversationServiceImpl.get().deleted(targetId, totalUnread);
    }

    @Override
    public void onP2PReadReceipt(String readerId, long time) {
        MessageServiceImpl.get().dispatchP2PReceipt(readerId, time);
    }

    @Override
    public void onTeamMessageReceipts(List<TeamMsgAckInfo> receipts) {
        MessageServiceImpl.get().dispatchTeamReceipts(receipts);
    }

    @Override
    public void onMessageRevoked(MessageImpl message, String senderId, String postscript) {
        MessageServiceImpl.get().dispatchRevoked(message, senderId, postscript);
    }

    @Override
    public void onDisconnected() {
        setStatus(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT);
        AccountHolder.setAccount(null);
    }

    private static void fail(V2NIMFailureCallback failure, int code, String desc) {
        if (failure != null) NimCore.post(() -> failure.onFailure(new V2NIMError(code, desc)));
    }
}
