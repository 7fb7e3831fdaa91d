/*
 * Routes one success callback to uses chosen by classId: 0 answers a Flutter method result with ok
 * true. (The other id passed the first returned user's avatar, with the settings activity, to an R8
 * lambda of NIM's obfuscated `k.d` run on that activity's UI thread, a class no library has: it is
 * not part of this build.)
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import io.flutter.plugin.common.MethodChannel

class ImChatChannelLambda4(
    private val classId: Int,
    private val f0: Any,
) : V2NIMSuccessCallback<Any?> {
    override fun onSuccess(o: Any?) {
        when (classId) {
            0 -> {
                (f0 as MethodChannel.Result).success(mapOf("ok" to true))
                return
            }
        }
    }
}
