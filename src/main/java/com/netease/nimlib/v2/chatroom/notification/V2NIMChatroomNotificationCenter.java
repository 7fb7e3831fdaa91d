/*
 * Keeps per-client sets of chatroom listeners, keyed by chatroomClientId, and delivers chatroom
 * events to them asynchronously. Each public on* method checks its payload, looks up the set for
 * the client id, and logs and drops the event if no set was ever created for that id. Otherwise it
 * posts a task to the shared static handler, and that task loops over the set and calls the
 * matching listener method. Connection events (status, entered, exited, kicked) go to
 * V2NIMChatroomClientListener sets, and room events (messages, bans, info, members, tags, send,
 * revoke) go to V2NIMChatroomListener sets. A few events are posted as NotificationRunnable0 or
 * NotificationRunnable6, whose case number picks the package-private dispatch method to run.
 */
package com.netease.nimlib.v2.chatroom.notification;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.common.log.NotificationLogHelper;
import com.netease.nimlib.thread.handler.HandlerFactory;
import com.netease.nimlib.task.HandlerHolder;
import com.netease.nimlib.log.LogConfig;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClientListener;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomListener;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomStatus;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomKickedInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 辅助类，主要用来分发聊天室相关通知
 */
public class V2NIMChatroomNotificationCenter {
    private static final String TAG = "V2NIMChatroomNotificationCenter";

    /**
     * One handler serves every post2 call, so all dispatches from this class run on its thread in
     * the order they were posted. postOn also falls back to it when it is given no other handler.
     */
    private static Handler handler = HandlerFactory.createHandler(NimCore.getContext());

    /**
     * Holds the room listeners for each chatroomClientId. A set is created on the first add, and
     * nothing here ever removes it from the SparseArray. So a client whose listeners were all
     * removed keeps an empty set, and its events pass the null check but reach no listener.
     */
    private static final SparseArray<CopyOnWriteArraySet<V2NIMChatroomListener>> chatroomListeners = new SparseArray<>();

    /**
     * Holds the client listeners for each chatroomClientId. Sets are created the same lazy way as
     * in chatroomListeners and are likewise never removed, only emptied.
     */
    private static final SparseArray<CopyOnWriteArraySet<V2NIMChatroomClientListener>> chatroomClientListeners = new SparseArray<>();

    /**
     * Creates the set for the id on first use. The return value is the set's add result, so false
     * means this listener was already registered for this id and nothing changed. The same
     * listener may also be registered under other ids, and each registration is independent.
     */
    public static boolean addClientListener(int chatroomClientId, V2NIMChatroomClientListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomClientListener> listeners = chatroomClientListeners.get(chatroomClientId);
        if (listeners == null) {
            listeners = new CopyOnWriteArraySet<>();
            chatroomClientListeners.put(chatroomClientId, listeners);
        }
        return listeners.add(listener);
    }

    /**
     * Returns true when no set was ever created for the id. Otherwise it returns the set's remove
     * result, which is false if the listener was not in it. An emptied set stays in the map.
     */
    public static boolean removeClientListener(int chatroomClientId, V2NIMChatroomClientListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomClientListener> listeners = chatroomClientListeners.get(chatroomClientId);
        if (listeners == null) {
            return true;
        }
        return listeners.remove(listener);
    }

    /**
     * Same contract as removeClientListener, but for room listeners: true when the id has no set,
     * otherwise whether the listener was present.
     */
    public static boolean removeListener(int chatroomClientId, V2NIMChatroomListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomListener> listeners = chatroomListeners.get(chatroomClientId);
        if (listeners == null) {
            return true;
        }
        return listeners.remove(listener);
    }

    /**
     * Same contract as addClientListener, but for room listeners: the set is created lazily, and
     * false means the listener was already present for this id.
     */
    public static boolean addListener(int chatroomClientId, V2NIMChatroomListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomListener> listeners = chatroomListeners.get(chatroomClientId);
        if (listeners == null) {
            listeners = new CopyOnWriteArraySet<>();
            chatroomListeners.put(chatroomClientId, listeners);
        }
        return listeners.add(listener);
    }

    /**
     * Either argument may be null, but not both. The pair is forwarded unchanged to every client
     * listener, so a listener may receive a status with a null error or an error with a null
     * status.
     */
    public static void onChatroomStatus(int chatroomClientId, V2NIMChatroomStatus status, V2NIMError error) {
        if (status == null && error == null) {
            NimLogger.warn(TAG, "onChatroomStatus, status and error is null");
            return;
        }
        NimLogger.debug(TAG, "onChatroomStatus, status: " + status + ", error: " + error);
        CopyOnWriteArraySet<V2NIMChatroomClientListener> listeners = chatroomClientListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onChatroomStatus, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        NimLogger.debug(TAG, "onChatroomStatus, error: " + error);
        // The posted task captures the live set, not a copy, so listeners added or removed before
        // the task runs are taken into account. The for-each then walks a snapshot taken when the
        // loop starts, so changes made during dispatch do not disturb it.
        post2(() -> dispatchChatroomStatus(listeners, status, error));
    }

    /**
     * Runs on the handler thread. A listener that throws ends the loop, so the listeners after it
     * in the set miss this event.
     */
    public static void dispatchChatroomStatus(CopyOnWriteArraySet<V2NIMChatroomClientListener> listeners, V2NIMChatroomStatus status, V2NIMError error) {
        for (V2NIMChatroomClientListener listener : listeners) {
            listener.onChatroomStatus(status, error);
        }
    }

    /**
     * There is no payload to check, so only the listener lookup can stop this event. It is posted
     * as NotificationRunnable0 with case 0, which calls dispatchChatroomEntered.
     */
    public static void onChatroomEntered(int chatroomClientId) {
        CopyOnWriteArraySet<V2NIMChatroomClientListener> listeners = chatroomClientListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onChatroomEntered, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        NimLogger.debug(TAG, "onChatroomEntered");
        post2(new NotificationRunnable0(listeners, 0));
    }

    /**
     * Package-private rather than private because NotificationRunnable0 calls it from outside this
     * class.
     */
    static void dispatchChatroomEntered(CopyOnWriteArraySet<V2NIMChatroomClientListener> listeners) {
        for (V2NIMChatroomClientListener listener : listeners) {
            listener.onChatroomEntered();
        }
    }

    /**
     * A null error drops the event with only a warning, so listeners never receive an exit without
     * an error object from this method.
     */
    public static void onChatroomExited(int chatroomClientId, V2NIMError error) {
        if (error == null) {
            NimLogger.warn(TAG, "onChatroomExited, error is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomClientListener> listeners = chatroomClientListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onChatroomExited, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        NimLogger.debug(TAG, "onChatroomExited, error: " + error);
        post2(() -> dispatchChatroomExited(listeners, error));
    }

    private static void dispatchChatroomExited(CopyOnWriteArraySet<V2NIMChatroomClientListener> listeners, V2NIMError error) {
        for (V2NIMChatroomClientListener listener : listeners) {
            listener.onChatroomExited(error);
        }
    }

    /**
     * A null kickedInfo is dropped. Otherwise the same object is passed to every client listener
     * in turn.
     */
    public static void onChatroomKicked(int chatroomClientId, V2NIMChatroomKickedInfo kickedInfo) {
        if (kickedInfo == null) {
            NimLogger.warn(TAG, "onChatroomKicked, kickedInfo is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomClientListener> listeners = chatroomClientListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onChatroomKicked, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        NimLogger.debug(TAG, "onChatroomKicked, kickedInfo: " + kickedInfo);
        post2(() -> dispatchChatroomKicked(listeners, kickedInfo));
    }

    private static void dispatchChatroomKicked(CopyOnWriteArraySet<V2NIMChatroomClientListener> listeners, V2NIMChatroomKickedInfo kickedInfo) {
        for (V2NIMChatroomClientListener listener : listeners) {
            listener.onChatroomKicked(kickedInfo);
        }
    }

    /**
     * Package-private because NotificationRunnable6 calls it for case 0. Every listener receives
     * the same List instance.
     */
    static void dispatchReceiveMessages(CopyOnWriteArraySet<V2NIMChatroomListener> listeners, List<V2NIMChatroomMessage> messages) {
        for (V2NIMChatroomListener listener : listeners) {
            listener.onReceiveMessages(messages);
        }
    }

    /**
     * Null and empty lists are both dropped before the lookup, so this path never delivers an
     * empty batch. Non-empty batches are posted as NotificationRunnable6 with case 0.
     */
    public static void onReceiveMessages(int chatroomClientId, List<V2NIMChatroomMessage> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            NimLogger.warn(TAG, "onReceiveMessages, messages is empty");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> listeners = chatroomListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onReceiveMessages, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        NimLogger.debug(TAG, "onReceiveMessages, messages.size: " + messages.size());
        post2(new NotificationRunnable6(listeners, messages, 0));
    }

    /**
     * There is no payload check because a boolean cannot be null, so only a missing listener set
     * stops the event.
     */
    public static void onChatroomChatBannedUpdated(int chatroomClientId, boolean isBanned) {
        CopyOnWriteArraySet<V2NIMChatroomListener> listeners = chatroomListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onChatroomChatBannedUpdated, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        NimLogger.debug(TAG, "onChatroomChatBannedUpdated");
        post2(() -> dispatchChatroomChatBannedUpdated(listeners, isBanned));
    }

    private static void dispatchChatroomChatBannedUpdated(CopyOnWriteArraySet<V2NIMChatroomListener> listeners, boolean isBanned) {
        for (V2NIMChatroomListener listener : listeners) {
            listener.onChatroomChatBannedUpdated(isBanned);
        }
    }

    /**
     * Follows the same pattern as onChatroomChatBannedUpdated but calls onSelfChatBannedUpdated on
     * each listener.
     */
    public static void onSelfChatBannedUpdated(int chatroomClientId, boolean isBanned) {
        CopyOnWriteArraySet<V2NIMChatroomListener> listeners = chatroomListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onSelfChatBannedUpdated, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        NimLogger.debug(TAG, "onSelfChatBannedUpdated");
        post2(() -> dispatchSelfChatBannedUpdated(listeners, isBanned));
    }

    private static void dispatchSelfChatBannedUpdated(CopyOnWriteArraySet<V2NIMChatroomListener> listeners, boolean isBanned) {
        for (V2NIMChatroomListener listener : listeners) {
            listener.onSelfChatBannedUpdated(isBanned);
        }
    }

    /**
     * Dispatches inside the lambda instead of through a separate dispatch method. duration is
     * passed through unchecked, including zero or negative values.
     */
    public static void onSelfTempChatBannedUpdated(int chatroomClientId, boolean isBanned, long duration) {
        final CopyOnWriteArraySet<V2NIMChatroomListener> listeners = chatroomListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onSelfTempChatBannedUpdated, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        NimLogger.debug(TAG, "onSelfTempChatBannedUpdated");
        post2(() -> {
            for (V2NIMChatroomListener l : listeners) {
                l.onSelfTempChatBannedUpdated(isBanned, duration);
            }
        });
    }

    /**
     * A null chatroom info is dropped with a warning. Otherwise the same object goes to every room
     * listener.
     */
    public static void onChatroomInfoUpdated(int chatroomClientId, V2NIMChatroomInfo chatroom) {
        if (chatroom == null) {
            NimLogger.warn(TAG, "onChatroomInfoUpdated, chatroom is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> listeners = chatroomListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onChatroomInfoUpdated, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        NimLogger.debug(TAG, "onChatroomInfoUpdated");
        post2(() -> dispatchChatroomInfoUpdated(listeners, chatroom));
    }

    private static void dispatchChatroomInfoUpdated(CopyOnWriteArraySet<V2NIMChatroomListener> listeners, V2NIMChatroomInfo chatroom) {
        for (V2NIMChatroomListener listener : listeners) {
            listener.onChatroomInfoUpdated(chatroom);
        }
    }

    /**
     * TextUtils.isEmpty rejects both null and empty account ids, so an id of length zero is
     * dropped as well.
     */
    public static void onChatroomMemberExit(int chatroomClientId, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            NimLogger.warn(TAG, "onChatroomMemberExit, accountId is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> listeners = chatroomListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onChatroomMemberExit, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        NimLogger.debug(TAG, "onChatroomMemberExit, accountId: " + accountId);
        post2(() -> dispatchChatroomMemberExit(listeners, accountId));
    }

    private static void dispatchChatroomMemberExit(CopyOnWriteArraySet<V2NIMChatroomListener> listeners, String accountId) {
        for (V2NIMChatroomListener listener : listeners) {
            listener.onChatroomMemberExit(accountId);
        }
    }

    /**
     * A null member is dropped. The member object is also written into the debug log through its
     * toString.
     */
    public static void onChatroomMemberEnter(int chatroomClientId, V2NIMChatroomMember member) {
        if (member == null) {
            NimLogger.warn(TAG, "onChatroomMemberEnter, member is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> listeners = chatroomListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onChatroomMemberEnter, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        NimLogger.debug(TAG, "onChatroomMemberEnter, member: " + member);
        post2(() -> dispatchMemberEnter(listeners, member));
    }

    private static void dispatchMemberEnter(CopyOnWriteArraySet<V2NIMChatroomListener> listeners, V2NIMChatroomMember member) {
        for (V2NIMChatroomListener listener : listeners) {
            listener.onChatroomMemberEnter(member);
        }
    }

    /**
     * Both the previous role and the updated member are required. If either is null, nothing is
     * dispatched.
     */
    public static void onChatroomMemberRoleUpdated(int chatroomClientId, V2NIMChatroomMemberRole previousRole, V2NIMChatroomMember member) {
        if (previousRole == null || member == null) {
            NimLogger.warn(TAG, "onChatroomMemberRoleUpdated, member is null or previousRole is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> listeners = chatroomListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onChatroomMemberRoleUpdated, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        NimLogger.debug(TAG, "onChatroomMemberRoleUpdated");
        post2(() -> dispatchChatroomMemberRoleUpdated(listeners, previousRole, member));
    }

    public static void dispatchChatroomMemberRoleUpdated(CopyOnWriteArraySet<V2NIMChatroomListener> listeners, V2NIMChatroomMemberRole previousRole, V2NIMChatroomMember member) {
        for (V2NIMChatroomListener listener : listeners) {
            listener.onChatroomMemberRoleUpdated(previousRole, member);
        }
    }

    /**
     * A null member is dropped. Otherwise every room listener receives the same member object.
     */
    public static void onChatroomMemberInfoUpdated(int chatroomClientId, V2NIMChatroomMember member) {
        if (member == null) {
            NimLogger.warn(TAG, "onChatroomMemberInfoUpdated, member is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> listeners = chatroomListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onChatroomMemberInfoUpdated, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        NimLogger.debug(TAG, "onChatroomMemberInfoUpdated");
        post2(() -> dispatchChatroomMemberInfoUpdated(listeners, member));
    }

    private static void dispatchChatroomMemberInfoUpdated(CopyOnWriteArraySet<V2NIMChatroomListener> listeners, V2NIMChatroomMember member) {
        for (V2NIMChatroomListener listener : listeners) {
            listener.onChatroomMemberInfoUpdated(member);
        }
    }

    /**
     * Only null is rejected, so an empty tag list is still dispatched, unlike onReceiveMessages,
     * which drops empty lists. It is posted as NotificationRunnable6 with case 1.
     */
    public static void onChatroomTagsUpdated(int chatroomClientId, List<String> tags) {
        if (tags == null) {
            NimLogger.warn(TAG, "onChatroomTagsUpdated, tags is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> listeners = chatroomListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onChatroomTagsUpdated, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        NimLogger.debug(TAG, "onChatroomTagsUpdated");
        post2(new NotificationRunnable6(listeners, tags, 1));
    }

    /**
     * Package-private because NotificationRunnable6 calls it for case 1.
     */
    static void dispatchChatroomTagsUpdated(CopyOnWriteArraySet<V2NIMChatroomListener> listeners, List<String> tags) {
        for (V2NIMChatroomListener listener : listeners) {
            listener.onChatroomTagsUpdated(tags);
        }
    }

    /**
     * sendingState and uploadState are only logged, and listeners receive just the message. A null
     * message is logged at error level with all four arguments, then dropped.
     */
    public static void onSendMessageV2(int chatroomClientId, V2NIMChatroomMessage message, V2NIMMessageSendingState sendingState, V2NIMMessageAttachmentUploadState uploadState) {
        if (message == null) {
            NimLogger.error(TAG, String.format("onSendMessageV2 %s %s %s %s", chatroomClientId, message, sendingState, uploadState));
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> listeners = chatroomListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onSendMessageV2, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        // Logs the states stored on the message next to the states passed in, so both pairs appear
        // in the log for the same event.
        LogConfig.info(String.format("************ onSendMessageV2 message: %s %s %s %s", message.getSendingState(), message.getAttachmentUploadState(), chatroomClientId, message));
        LogConfig.info("************ onSendMessageV2 reason sendingState: " + sendingState);
        LogConfig.info("************ onSendMessageV2 reason uploadState: " + uploadState);
        post2(() -> dispatchSendMessage(listeners, message));
    }

    private static void dispatchSendMessage(CopyOnWriteArraySet<V2NIMChatroomListener> listeners, V2NIMChatroomMessage message) {
        for (V2NIMChatroomListener listener : listeners) {
            listener.onSendMessage(message);
        }
    }

    /**
     * Null and empty message client ids are dropped. operateTime is passed through unchanged, with
     * no range check.
     */
    public static void onMessageRevokeNotification(int chatroomClientId, String messageClientId, long operateTime) {
        if (TextUtils.isEmpty(messageClientId)) {
            NimLogger.warn(TAG, "onMessageRevokeNotification, messageClientId is empty");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> listeners = chatroomListeners.get(chatroomClientId);
        if (listeners == null) {
            NotificationLogHelper.logListenersMissing(chatroomClientId, "onMessageRevokeNotification, listeners is null,chatroomClientId = ", TAG);
            return;
        }
        NimLogger.debug(TAG, "onMessageRevokeNotification");
        post2(() -> dispatchMessageRevoked(listeners, messageClientId, operateTime));
    }

    private static void dispatchMessageRevoked(CopyOnWriteArraySet<V2NIMChatroomListener> listeners, String messageClientId, long operateTime) {
        for (V2NIMChatroomListener listener : listeners) {
            listener.onMessageRevokedNotification(messageClientId, operateTime);
        }
    }

    // Posts on the holder's handler if it has one, otherwise on the default handler.
    public static void postOn(Runnable runnable, HandlerHolder handler) {
        // A null holder and a holder whose getHandler returns null both fall back to the shared
        // handler. For example, postOn(r, null) behaves exactly like post2(r).
        Handler targetHandler = handler == null ? null : handler.getHandler();
        (targetHandler == null ? V2NIMChatroomNotificationCenter.handler : targetHandler).post(runnable);
    }

    /**
     * Enqueues the task and returns at once. Handler.post never runs the task inside the caller's
     * call, even when called from the handler's own thread.
     */
    public static void post2(Runnable runnable) {
        handler.post(runnable);
    }
}
