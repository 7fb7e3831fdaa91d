/*
 * Reports an IM logout failure to the caller held in result, sending a Flutter method-channel
 * error when that caller is a MethodChannel.Result.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import io.flutter.plugin.common.MethodChannel

class ImChatChannelLogoutCallback(
    private val result: Any // MethodChannel.Result 或 ChatSettingsActivity
) : V2NIMFailureCallback {
    override fun onFailure(e: V2NIMError?) {
        // Any other result type matches no branch, so the failure is not reported.
        when (result) {
            is MethodChannel.Result -> {
                result.error("LOGOUT_FAILED", e?.desc ?: "登出IM失败", e?.code)
            }
            is ChatSettingsActivity -> {
                result.runOnUiThread { }
            }
        }
    }
}
