/*
 * Success callback with cases chosen by classId: 0 answers a Flutter result with ok true, and any
 * other id but 1 resumes a waiting coroutine with the returned list. (Id 1 passed the returned
 * conversation with the settings activity to an R8 lambda of NIM's obfuscated `k.d`, a class no
 * library has: it is not part of this build.)
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ImChatChannelPerformLogoutCallback(
    private val classId: Int,
    private val result: Any?,
) : V2NIMSuccessCallback<Any?> {
    override fun onSuccess(o: Any?) {
        when (classId) {
            0 -> {
                (result as MethodChannel.Result).success(mapOf("ok" to true))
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
