/*
 * Handles a failed conversation-list load: for error code 191001 with a positive attempt it
 * schedules a retry through ImChatChannelLambda25 (kind 0), and otherwise it reports the failure to
 * Flutter.
 */
package com.bralebex.home

import android.os.Handler
import android.os.Looper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMError
import io.flutter.plugin.common.MethodChannel

class ImChatChannelConversationErrorFunction(
    private val attempt: Int,
    private val result: MethodChannel.Result,
    private val channel: ImChatChannel
) : (V2NIMError?) -> Unit {

    override fun invoke(error: V2NIMError?) {
        val code = error?.code
        // For example, code 191001 with attempt 2 retries after 800 ms, while the same code with
        // attempt 0, or any other code, fails at once.
        if (code == 191001 && attempt > 0) {
            // 诊断信息：当前账号、模式与状态
            val myAccId = NIMClient.getCurrentAccount()
            val mode = NIMClient.getMode()
            val status = NIMClient.getStatus()
            val detail =
                "Retry loadConversationList, branch=${attempt}, myAccId=${myAccId}, state=${status}, statusCode=${mode}"
            // 小延迟后重试
            Handler(Looper.getMainLooper()).postDelayed(
                ImChatChannelLambda25(
                    channel,
                    result,
                    attempt,
                    0
                ),
                800
            )
        } else {
            // A null error leaves code null and lands here with the default message.
            result.error(
                "CONVERSATION_FAILED",
                error?.desc ?: "会话列表加载失败",
                code,
            )
        }
    }
}
