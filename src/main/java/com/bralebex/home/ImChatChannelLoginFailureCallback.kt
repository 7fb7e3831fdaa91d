/*
 * Failure side of the step that precedes login. It holds the same account id, token, force flag
 * and Flutter result as the success callback, so either outcome reaches performLogin.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import io.flutter.plugin.common.MethodChannel

class ImChatChannelLoginFailureCallback(
    private val channel: ImChatChannel,
    private val accId: String,
    private val token: String,
    private val force: Boolean,
    private val result: MethodChannel.Result,
) : V2NIMFailureCallback {
    override fun onFailure(
        e: V2NIMError?,
    ) {
        e?.code
        // Login is attempted even when the preceding step failed
        channel.performLogin(accId, token, force, result)
    }
}
