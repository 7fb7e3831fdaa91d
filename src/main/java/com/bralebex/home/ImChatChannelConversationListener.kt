/*
 * Forwards conversation events to the channel as named notifications: changed, created, deleted,
 * syncFinished and unread, each carrying a conversation, a small map or nothing. Read-time
 * updates, sync start and failure, and filtered unread counts are ignored.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationListener
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMConversationFilter

class ImChatChannelConversationListener(
    private val channel: ImChatChannel,
) : V2NIMConversationListener {
    override fun onConversationChanged(list: List<V2NIMConversation>?) {
        // Only the first changed conversation is forwarded, and a null or empty list sends null.
        channel.notifyConversationChanged(
            "changed",
            (list?.firstOrNull()),
        )
    }

    override fun onConversationCreated(conversation: V2NIMConversation?) {
        channel.notifyConversationChanged("created", (conversation))
    }

    override fun onConversationDeleted(conversationIds: List<String>?) {
        channel.notifyConversationChanged(
            "deleted",
            map =
                mapOf(
                    "conversationIds" to ((conversationIds ?: emptyList()).filterNotNull()),
                ),
        )
    }

    override fun onConversationReadTimeUpdated(
        conversationId: String?,
        readTime: Long,
    ) {}

    override fun onSyncFailed(error: V2NIMError?) {}

    override fun onSyncFinished() {
        channel.notifyConversationChanged("syncFinished")
    }

    override fun onSyncStarted() {}

    override fun onTotalUnreadCountChanged(unreadCount: Int) {
        // Sends the total as a map, for example {unread: 5}.
        channel.notifyConversationChanged("unread", map = mapOf("unread" to unreadCount))
    }

    override fun onUnreadCountChangedByFilter(filter: V2NIMConversationFilter?, unreadCount: Int) {}
}
