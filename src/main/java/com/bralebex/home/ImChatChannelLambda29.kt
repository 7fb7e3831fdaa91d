/*
 * Routes a NIM failure to one of three reactions chosen by classId. Case 0 forwards the error to a
 * stored function object. The other cases post a follow-up onto the UI thread of the chat settings
 * screen (case 1: the fallback name and placeholder avatar) or the chat detail screen.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback

/** Failure callback shared by several call sites; [classId] selects the reaction. */
class ImChatChannelLambda29 : V2NIMFailureCallback {
    @JvmField val classId: Int
    @JvmField val receiver: Any?

    constructor(classId: Int, receiver: Any?) {
        this.classId = classId
        this.receiver = receiver
    }

    override fun onFailure(error: V2NIMError?) {
        val target = receiver
        when (classId) {
            0 -> {
                (target as ImChatChannelConversationErrorFunction).invoke(error)
            }
            // The error is not passed on. runOnUiThread moves the follow-up onto the main thread,
            // where view updates must happen.
            1 -> {
                val chatSettingsActivity = target as ChatSettingsActivity
                chatSettingsActivity.runOnUiThread { chatSettingsActivity.showFallbackProfile() }
            }
            else -> {
                val imChatDetailActivity = target as ImChatDetailActivity
                imChatDetailActivity.runOnUiThread(ImChatDetailActivityExternalSyntheticLambda11(4, imChatDetailActivity))
            }
        }
    }
}
