/*
 * Success callback with two cases chosen by the constructor. The first prefetches the current
 * account's info on the channel and then answers the Flutter result with ok true. The second
 * stores the returned users in the chat kit cache and then runs the prefetch finish step with the
 * shared BooleanRef and completion callback.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import io.flutter.plugin.common.MethodChannel
import java.util.Objects
import kotlin.jvm.internal.Ref.BooleanRef

class ImChatChannelLambda9 private constructor(
    private val classId: Int,
    private val f0: Any?,
    private val f1: Any?,
    private val f2: Any?,
) : V2NIMSuccessCallback<Any?> {
    /**
     * Field order differs from parameter order here, so f1 holds the account id and f2 holds the
     * result.
     */
    constructor(
        channel: ImChatChannel,
        result: MethodChannel.Result,
        currentAccountId: String,
    ) : this(
        0,
        channel,
        currentAccountId,
        result,
    )

    constructor(
        channel: ImChatChannel,
        accountIdList: LinkedHashSet<*>,
        completed: BooleanRef,
        callback: () -> Unit,
    ) : this(
        1,
        accountIdList,
        completed,
        callback,
    )

    override fun onSuccess(o: Any?) {
        when (classId) {
            0 -> {
                (f0 as ImChatChannel).prefetchCurrentUserInfo(f1 as String)
                (f2 as MethodChannel.Result).success(mapOf("ok" to true))
                return
            }
            else -> {
                // Users are cached before the finish step runs, so the completion callback runs
                // after they are stored.
                ImChatChannel.cacheUsersToChatKit(
                    o as List<V2NIMUser>?,
                )
                Objects.toString(f0 as LinkedHashSet<*>)
                ImChatChannel.prefetchChatUserInfoFinish(
                    f1 as BooleanRef,
                    f2 as () -> Unit,
                )
                return
            }
        }
    }
}
