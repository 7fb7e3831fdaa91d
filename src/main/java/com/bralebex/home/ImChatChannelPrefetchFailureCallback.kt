/*
 * Handles a failed profile fetch, with callbackType choosing how the three captured values are
 * cast and used: type 0 ends the prefetch flow through the shared finish helper, and other types
 * fall back to cached profiles.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import kotlin.jvm.internal.Ref.BooleanRef

class ImChatChannelPrefetchFailureCallback(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val callbackType: Int
) : V2NIMFailureCallback {

    override fun onFailure(error: V2NIMError?) {
        when (callbackType) {
            0 -> {
                val pendingIds = first as LinkedHashSet<*>
                val finished = second as BooleanRef
                val onFinish = third as () -> Unit
                error?.code
                pendingIds.toString()
                // 拉取失败也结束预取流程
                ImChatChannel.prefetchChatUserInfoFinish(finished, onFinish)
            }

            else -> {
                val onResult = first as (Map<String, _UserExt>) -> Unit
                val accounts = second as List<String>
                val channel = third as ImChatChannel
                // 拉取失败时只返回本地已缓存的资料
                val cached = accounts.mapNotNull { accId ->
                    channel.userExtCache[accId]?.let { accId to it }
                }
                // For example, asking for a and b with only a cached returns a map holding just a,
                // since accounts absent from userExtCache are dropped, and an empty request gives
                // an empty map.
                onResult(cached.toMap())
            }
        }
    }
}
