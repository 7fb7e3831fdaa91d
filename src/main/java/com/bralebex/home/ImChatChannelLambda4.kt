/*
 * Routes one success callback to two uses chosen by classId: 0 answers a Flutter method result
 * with ok true, and any other id passes the first returned user's avatar, with the settings
 * activity, to a task run on that activity's UI thread.
 */
package com.bralebex.home

import com.netease.nimlib.k.`d$$ExternalSyntheticLambda1`
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import io.flutter.plugin.common.MethodChannel

class ImChatChannelLambda4(
    private val classId: Int,
    private val f0: Any,
) : V2NIMSuccessCallback {
    override fun onSuccess(o: Any?) {
        when (classId) {
            0 -> {
                (f0 as MethodChannel.Result).success(mapOf("ok" to true))
                return
            }
            else -> {
                val activity = f0 as ChatSettingsActivity
                // An empty list gives a null user, so the avatar falls back to an empty string.
                val user = (o as List<*>?)!!.firstOrNull() as V2NIMUser?
                activity.runOnUiThread(
                    `d$$ExternalSyntheticLambda1`(
                        2,
                        user?.avatar ?: "",
                        activity,
                    ),
                )
                return
            }
        }
    }
}
