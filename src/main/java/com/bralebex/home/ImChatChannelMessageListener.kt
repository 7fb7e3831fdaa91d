/*
 * Turns incoming chat messages into an in-app notice while the app has a started activity. It
 * picks the first message from someone else that has non-blank text and is not older than the
 * channel's cutoff, then looks up the sender's display name in userExtCache. If the name is
 * missing it loads the user first, and otherwise it posts the notice straight to the main thread.
 * All other message events are ignored.
 */
package com.bralebex.home

import android.os.Handler
import android.os.Looper
import com.netease.nimlib.push.PushClientExternalSyntheticLambda1
import com.netease.nimlib.sdk.v2.message.V2NIMClearHistoryNotification
import com.netease.nimlib.sdk.v2.message.V2NIMMessage
import com.netease.nimlib.sdk.v2.message.V2NIMMessageDeletedNotification
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener
import com.netease.nimlib.sdk.v2.message.V2NIMMessagePinNotification
import com.netease.nimlib.sdk.v2.message.V2NIMMessageQuickCommentNotification
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification
import com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt

class ImChatChannelMessageListener(
    private val channel: ImChatChannel,
) : V2NIMMessageListener {
    override fun onClearHistoryNotifications(messages: MutableList<V2NIMClearHistoryNotification>?) {}

    override fun onMessageDeletedNotifications(messages: MutableList<V2NIMMessageDeletedNotification>?) {}

    override fun onMessagePinNotification(notification: V2NIMMessagePinNotification?) {}

    override fun onMessageQuickCommentNotification(
        notification: V2NIMMessageQuickCommentNotification?,
    ) {}

    override fun onMessageRevokeNotifications(messages: MutableList<V2NIMMessageRevokeNotification>?) {}

    override fun onReceiveMessages(messages: MutableList<V2NIMMessage>?) {
        if (messages.isNullOrEmpty()) return
        val app = channel.activity.application as? NimApplication
        // The application must be a NimApplication with at least one started activity, or nothing
        // is shown.
        if (app == null || app.startedActivityCount <= 0) return
        val incoming =
            messages.firstOrNull { message ->
                if (message == null || message.isSelf) return@firstOrNull false
                if ((message.text ?: "").trim().isEmpty()) return@firstOrNull false
                // Skip messages created before the notice cutoff
                val cutoff = channel.messageNoticeCutoffMs
                val createTime = message.createTime
                // A cutoff or create time of zero or less turns the check off. For example, cutoff
                // 1000 drops a message created at 999 and keeps one created at 1000.
                cutoff <= 0L || createTime <= 0L || createTime >= cutoff
            } ?: return
        val targetId = (incoming.senderId ?: "").trim()
        val name =
            (channel.userExtCache[targetId]?.name ?: "")
                .trim()
        // Without a cached name, the sender is loaded and targetId goes to the load callback
        // instead of posting here. An empty sender id skips the load and posts with an empty name.
        if (targetId.isNotEmpty() && name.isEmpty()) {
            channel.loadUserMap(
                listOf(targetId),
                ImChatChannelMapFunction(0, channel, targetId),
            )
            return
        }
        Handler(Looper.getMainLooper()).post(
            PushClientExternalSyntheticLambda1(channel, targetId, name, 14),
        )
    }

    override fun onReceiveMessagesModified(messages: MutableList<V2NIMMessage>?) {}

    override fun onReceiveP2PMessageReadReceipts(messages: MutableList<V2NIMP2PMessageReadReceipt>?) {}

    override fun onReceiveTeamMessageReadReceipts(receipts: MutableList<V2NIMTeamMessageReadReceipt>?) {}

    override fun onSendMessage(message: V2NIMMessage?) {}
}
