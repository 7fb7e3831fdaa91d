/*
 * Opens the chat with an empty ext and isAdmin false as a task that takes no arguments, and
 * discards any exception so the caller never sees a failure.
 */
package com.bralebex.home

class ImChatChannelStartChatFallbackTask(
    private val channel: ImChatChannel,
    private val teamId: String,
    private val currentUserId: String,
    private val userName: String,
    private val nick: String,
    private val mobile: String,
    private val chatMode: Int,

) : () -> Unit {

    override fun invoke() {
        // 打开聊天失败时忽略异常
        runCatching {
            channel.startChat(teamId, currentUserId, userName, nick, mobile, "", false, chatMode)
        }
    }
}
