/*
 * Resumes a waiting coroutine with the trimmed avatars of the agent and the target, taken from a
 * user lookup result. Each avatar is null when its account is not in the list.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.user.V2NIMUser

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class AgentAvatarCallback(
    private val cont: CancellableContinuation<Pair<String?, String?>>,
    private val agentId: String,
    private val targetId: String
) : V2NIMSuccessCallback<List<V2NIMUser>> {
    override fun onSuccess(users: List<V2NIMUser>?) {
        val userList = users!!
        val agentAvatar = userList.firstOrNull { it.getAccountId() == agentId }?.getAvatar()?.trim()
        val buyerAvatar = userList
            .firstOrNull { it.getAccountId() == targetId }
            ?.getAvatar()
            ?.trim()
        // The isActive check skips the resume once the continuation has been cancelled or already
        // resumed.
        if (cont.isActive) cont.resume(Pair(agentAvatar, buyerAvatar))
    }
}
