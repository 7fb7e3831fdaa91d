/*
 * Picks its behaviour by callType, with first and second as captured values and the invoke
 * argument as the incoming result. Type 0 reads the current user's nick from a user-ext map and
 * posts it to the main thread, while other types forward the three values to a static helper on
 * Permission.
 */
package com.bralebex.home

import android.os.Handler
import android.os.Looper
import com.netease.nimlib.push.`b$$ExternalSyntheticLambda1`
import com.netease.yunxin.kit.common.ui.photo.ResultInfo
import com.netease.yunxin.kit.common.ui.utils.Permission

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
                    `b$$ExternalSyntheticLambda1`(
                        channel,
                        myAccId,
                        nickName,
                        14
                    )
                )
                // Returns Unit before the posted work runs on the main looper.
                Unit
            }

            else -> Permission.`$r8$lambda$Inr8RRqW8Lol_phezi2AoTyFLYk`(
                first as Permission,
                second as Permission.PermissionCallback,
                value as ResultInfo<*>
            )
        }
    }
}
