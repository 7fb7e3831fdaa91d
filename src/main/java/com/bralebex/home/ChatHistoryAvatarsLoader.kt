/*
 * Fetches the agent's and the target user's profiles from the cloud on the IO dispatcher, then
 * suspends until one of two callbacks resumes. A failure resumes with a pair of nulls through
 * UserProfileFailureCallback with id 1; success is handled by AgentAvatarCallback.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.user.V2NIMUserService

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal class ChatHistoryAvatarsLoader(
    private val activity: ImChatDetailActivity,
    private val agentId: String
) {
    suspend operator fun invoke(): Any? {
        // targetId is read before the switch to IO, so it is taken on the caller's thread.
        val targetId = activity.targetId
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<Any?> { cont ->
                val userService = NIMClient.getService(V2NIMUserService::class.java)
                userService.getUserListFromCloud(
                    arrayListOf(agentId, targetId),
                    @Suppress("UNCHECKED_CAST")
                    AgentAvatarCallback(cont as CancellableContinuation<Pair<String?, String?>>, agentId, targetId),
                    UserProfileFailureCallback(cont, 1)
                )
            }
        }
    }
}
