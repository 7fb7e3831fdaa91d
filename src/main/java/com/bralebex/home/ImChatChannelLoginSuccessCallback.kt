/*
 * Continues to login once the preceding call succeeds, passing the stored account id, token, force
 * flag and Flutter result on to the channel.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import io.flutter.plugin.common.MethodChannel

class ImChatChannelLoginSuccessCallback(
    private val channel: ImChatChannel,
    private val accId: String,
    private val token: String,
    private val force: Boolean,
    private val result: MethodChannel.Result,
) : V2NIMSuccessCallback<Any?> {
    override fun onSuccess(
        v: Any?,
    ) {
        channel.performLogin(accId, token, force, result)
    }
}
