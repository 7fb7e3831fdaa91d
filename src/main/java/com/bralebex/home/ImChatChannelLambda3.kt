/*
 * Handles NIM failures for call sites that need no owner object. classId alone picks the reaction,
 * and instances hold no other state.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import com.netease.yunxin.kit.corekit.im2.provider.V2MessageProvider

/** Failure callback shared by several call sites; [classId] selects the reaction. */
class ImChatChannelLambda3 : V2NIMFailureCallback {
    @JvmField val classId: Int

    constructor(classId: Int) {
        this.classId = classId
    }

    /**
     * The error may be null. Cases 3 and 4 each pass it, null or not, to their own static helper
     * on V2MessageProvider. classId 5, and any value not listed, goes to a third helper.
     */
    override fun onFailure(error: V2NIMError?) {
        when (classId) {
            0 -> {
                if (error != null) {
                    error.code
                }
            }
            1 -> {
                if (error != null) {
                    error.code
                }
                if (error != null) {
                    error.desc
                }
            }
            2 -> {
            }
            3 -> {
                V2MessageProvider.`$r8$lambda$cFeKNhhLAZwlPiHn0zkOyClskhk`(error)
            }
            4 -> {
                V2MessageProvider.`$r8$lambda$WGXh014urtGj4azhhrDW9ywMVSI`(error)
            }
            else -> {
                V2MessageProvider.`$r8$lambda$vHCky1X6bPCCF0a1L0LwL94mmVA`(error)
            }
        }
    }
}
