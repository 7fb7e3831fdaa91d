/*
 * Opens the chat page through the channel and reports the outcome to Flutter, and is meant to run
 * as a deferred task that takes no arguments.
 */
package com.bralebex.home

import io.flutter.plugin.common.MethodChannel

class ImChatChannelStartChatTask(
    private val channel: ImChatChannel,
    private val teamId: String,
    private val currentUserId: String,
    private val userName: String,
    private val nick: String,
    private val mobile: String,
    private val ext: String,
    private val isAdmin: Boolean,
    private val chatMode: Int,
    private val result: MethodChannel.Result
) : () -> Unit {

    override fun invoke() {
        runCatching {
            channel.startChat(
                teamId,
                currentUserId,
                userName,
                nick,
                mobile,
                ext,
                isAdmin,
                chatMode
            )
            // Reached only when startChat returns without throwing, and any exception becomes
            // OPEN_CHAT_EXCEPTION carrying its message and no details.
            result.success(mapOf("ok" to true))
        }.onFailure { error ->
            result.error("OPEN_CHAT_EXCEPTION", error.message, null)
        }
    }
}
