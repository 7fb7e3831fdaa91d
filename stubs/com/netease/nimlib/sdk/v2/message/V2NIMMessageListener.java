/*
 * Stands in for the NetEase IM SDK's V2 message listener, called on the main thread.
 */
package com.netease.nimlib.sdk.v2.message;

import java.util.List;

public interface V2NIMMessageListener {
    void onSendMessage(V2NIMMessage message);

    void onReceiveMessages(List<V2NIMMessage> messages);

    void onReceiveMessagesModified(List<V2NIMMessage> messages);

    void onReceiveP2PMessageReadReceipts(List<V2NIMP2PMessageReadReceipt> readReceipts);

    void onReceiveTeamMessageReadReceipts(List<V2NIMTeamMessageReadReceipt> readReceipts);

    void onMessageRevokeNotifications(List<V2NIMMessageRevokeNotification> revokeNotifications);

    void onMessagePinNotification(V2NIMMessagePinNotification pinNotification);

    void onMessageQuickCommentNotification(V2NIMMessageQuickCommentNotification notification);

    void onMessageDeletedNotifications(List<V2NIMMessageDeletedNotification> messageDeletedNotifications);

    void onClearHistoryNotifications(List<V2NIMClearHistoryNotification> clearHistoryNotifications);
}
