/*
 * Turns an IM failure into a Flutter error, with errorType choosing the error code and the default
 * message.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import io.flutter.plugin.common.MethodChannel

class ImChatChannelFailureCallback(
    private val result: MethodChannel.Result,
    private val errorType: Int
) : V2NIMFailureCallback {
    override fun onFailure(error: V2NIMError?) {
        // Any errorType other than 0, 1 or 2 falls through to PROFILE_FAILED, and a null error
        // gives the default message with null details.
        when (errorType) {
            0 -> result.error("SEND_HOUSE_CARD_FAILED", error?.desc ?: "发送房源卡片失败", error?.code)
            1 -> result.error("UPDATE_PROFILE_FAILED", error?.desc ?: "更新IM资料失败", error?.code)
            2 -> result.error("DELETE_CONVERSATION_FAILED", error?.desc ?: "删除会话失败", error?.code)
            else -> result.error("PROFILE_FAILED", error?.desc ?: "获取聊天资料失败", error?.code)
        }
    }
}
