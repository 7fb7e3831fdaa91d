/*
 * Handles a list fetched by the IM SDK, with type choosing where it goes: type 0 caches the users
 * into the chat kit, type 1 takes no action, and other types pass the list to V2MessageProvider
 * helpers.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.yunxin.kit.corekit.im2.provider.V2MessageProvider

class ImChatChannelListSuccessCallback(
    private val type: Int,
) : V2NIMSuccessCallback<Any?> {

    // 只用于缓存用户资料（类型 0），参数未被使用
    constructor(channel: ImChatChannel, conversationId: String) : this(0)

    override fun onSuccess(data: Any?) {
        // The data must be a non-null list, or the cast throws before any type is checked.
        val list = data as List<*>
        if (type == 0) {
            ImChatChannel.cacheUsersToChatKit(list)
        } else if (type != 1) {
            when (type) {
                2 -> V2MessageProvider.`$r8$lambda$SqRlXw9u2ERcZp4bMTFDJ_7wRiI`(list)
                3 -> V2MessageProvider.`$r8$lambda$R95_N1kySbDCRGmjJsMTRR3QhX0`(list)
                else -> V2MessageProvider.`$r8$lambda$iJUg4oMQyIBoVEE6Lu_rBbalejk`(list)
            }
        }
    }
}
