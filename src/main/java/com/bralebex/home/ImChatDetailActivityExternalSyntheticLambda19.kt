/*
 * Success callback for a user lookup. It caches the returned users into the chat kit, then posts a
 * fragment refresh through runOnUiThread so the refresh runs on the main thread. Both ids behave
 * the same apart from the refresh id they post.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback

class ImChatDetailActivityExternalSyntheticLambda19(
    val classId: Int,
    val activity: ImChatDetailActivity
) : V2NIMSuccessCallback<List<*>> {

    override fun onSuccess(result: List<*>) {
        when (classId) {
            0 -> {
                activity.cacheUsersToChatKit(result)
                activity.runOnUiThread(ImChatDetailActivityExternalSyntheticLambda11(5, activity))
            }
            else -> {
                activity.cacheUsersToChatKit(result)
                activity.runOnUiThread(ImChatDetailActivityExternalSyntheticLambda11(6, activity))
            }
        }
    }
}
