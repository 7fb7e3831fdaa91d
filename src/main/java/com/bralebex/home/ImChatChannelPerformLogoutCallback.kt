/*
 * Success callback with three cases chosen by classId: 0 answers a Flutter result with ok true, 1
 * passes the returned conversation with the settings activity to a task on its UI thread, and any
 * other id resumes a waiting coroutine with the returned list.
 */
package com.bralebex.home

import com.netease.nimlib.k.`d$$ExternalSyntheticLambda1`
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ImChatChannelPerformLogoutCallback(
    private val classId: Int,
    private val result: Any?,
) : V2NIMSuccessCallback {
    override fun onSuccess(o: Any?) {
        when (classId) {
            0 -> {
                (result as MethodChannel.Result).success(mapOf("ok" to true))
                return
            }
            1 -> {
                val activity = result as ChatSettingsActivity
                activity.runOnUiThread(
                    `d$$ExternalSyntheticLambda1`(
                        3,
                        activity,
                        (o as V2NIMConversation?),
                    ),
                )
                return
            }
            else -> {
                val list = o as List<*>?
                (result as CancellableContinuation<List<*>>).let {
                    // Resumes only while the continuation is active, so a cancelled or already
                    // resumed one is left alone. A null list resumes with an empty one.
                    if (it.isActive) {
                        it.resume(list ?: emptyList<Any>())
                    }
                }
                return
            }
        }
    }
}
