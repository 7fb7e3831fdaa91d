/*
 * Handles NIM failures for call sites that need no owner object. classId alone picks the reaction,
 * and instances hold no other state. (Ids 3 and up passed the error to `$r8$lambda$` statics of the
 * UIKit's V2MessageProvider, which no library has: they are not part of this build.)
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback

/** Failure callback shared by several call sites; [classId] selects the reaction. */
class ImChatChannelLambda3 : V2NIMFailureCallback {
    @JvmField val classId: Int

    constructor(classId: Int) {
        this.classId = classId
    }

    /**
     * The error may be null.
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
        }
    }
}
