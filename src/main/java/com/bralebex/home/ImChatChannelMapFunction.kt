/*
 * Picks its behaviour by callType, with first and second as captured values and the invoke
 * argument as the incoming result. Type 0 reads the current user's nick from a user-ext map and
 * posts it to the main thread. (Other types forwarded the three values to a `$r8$lambda$` static
 * of the UIKit's Permission, which no library has: they are not part of this build.)
 */
package com.bralebex.home

import android.os.Handler
import android.os.Looper
import com.netease.nimlib.push.PushClientExternalSyntheticLambda1

class ImChatChannelMapFunction(
    private val callType: Int,
    private val first: Any?,
    private val second: Any?,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (callType) {
            0 -> {
                val channel = first as ImChatChannel
                val myAccId = second as String
                val map = value as Map<String, _UserExt>
                val existingExt = map[myAccId]
                // A missing map entry or a null name gives an empty string, and surrounding
                // whitespace is dropped.
                val nickName = existingExt?.name?.trim().orEmpty()
                // 回到主线程处理
                Handler(Looper.getMainLooper()).post(
                    PushClientExternalSyntheticLambda1(
                        channel,
                        myAccId,
                        nickName,
                        14
                    )
                )
                // Returns Unit before the posted work runs on the main looper.
                Unit
            }

            else -> Unit
        }
    }
}
