/*
 * Handles a list fetched by the IM SDK, with type choosing where it goes: type 0 caches the users
 * into the chat kit, and other types take no action. (Types 2 and up passed the list to
 * `$r8$lambda$` statics of the UIKit's V2MessageProvider, which no library has: they are not part
 * of this build.)
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback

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
        }
    }
}
