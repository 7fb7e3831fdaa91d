/*
 * Runnable that runs one of several ImChatDetailActivity actions, chosen by classId. Callers
 * usually post it with runOnUiThread. The actions are system bar setup, a user-info refresh that
 * also starts a business-context fetch, a blocked-message notice, an avatar retry and a fragment
 * refresh. Every id from 4 upward refreshes the fragment, and the user-lookup callbacks post ids 5
 * and 6.
 */
package com.bralebex.home

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ImChatDetailActivityExternalSyntheticLambda11(
    val classId: Int,
    val activity: ImChatDetailActivity
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> activity.applySystemBars()
            1 -> {
                if (!activity.isFinishing) {
                    activity.refreshChatUserInfo()
                    // The flag is set to true before the coroutine launches, so later runs skip
                    // the fetch until something resets it. The user-info refresh above still runs
                    // every time.
                    if (!activity.isLoadingBusinessContext) {
                        activity.isLoadingBusinessContext = true
                        activity.lifecycleScope.launch { activity.loadBusinessContext() }
                    }
                }
            }
            2 -> {
                // The notice is dropped when the activity is finishing or destroyed, because a
                // dialog cannot be shown on a window that is going away.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    ConfirmDialog(
                        activity,
                        "重要提示",
                        "禁止向客户发送违规信息，该消息已屏蔽不向客户发送",
                        "我知道了",
                        null
                    ).show()
                }
            }
            3 -> ImChatDetailActivity.`scheduleAvatarRetryIfNeeded$retry`(activity)
            4 -> activity.doRefreshFragment()
            5 -> activity.doRefreshFragment()
            6 -> activity.doRefreshFragment()
            else -> activity.doRefreshFragment()
        }
    }
}
