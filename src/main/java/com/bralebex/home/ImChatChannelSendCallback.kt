/*
 * Answers a successful IM send back to Flutter. When enabled, it also asks the channel to prefetch
 * chat profiles for the team, passing a fallback task that opens the chat afterwards. The
 * constructor holds everything that task needs.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult
import io.flutter.plugin.common.MethodChannel

class ImChatChannelSendCallback(
    private val enabled: Boolean,
    private val channel: ImChatChannel,
    private val teamId: String,
    private val result: MethodChannel.Result,
    private val currentUserId: String,
    private val userName: String,
    private val nick: String,
    private val mobile: String,
    private val chatMode: Int
) : V2NIMSuccessCallback<V2NIMSendMessageResult> {

    override fun onSuccess(sendResult: V2NIMSendMessageResult?) {
        if (enabled) {
            // 先预取聊天资料，再打开聊天页
            channel.prefetchChatUserInfo(
                teamId,
                ImChatChannelStartChatFallbackTask(
                    channel,
                    teamId,
                    currentUserId,
                    userName,
                    nick,
                    mobile,
                    chatMode
                )
            )
        }
        // This runs whether or not enabled is set, so the Flutter call always gets ok once the
        // send succeeds.
        result.success(mapOf("ok" to true))
    }
}
