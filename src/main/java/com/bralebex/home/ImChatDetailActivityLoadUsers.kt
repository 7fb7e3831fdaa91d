/*
 * Fetches cloud user profiles for the chat's target account and the current account, turning the
 * callback-based NIM user service into one suspending call. Accounts are trimmed, stripped of
 * blanks and de-duplicated first, so the same account never appears twice in the request.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import com.netease.nimlib.sdk.v2.user.V2NIMUserService
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal suspend fun loadUsersForAccounts(activity:ImChatDetailActivity, currentAccount: String): List<V2NIMUser> =
    suspendCancellableCoroutine { cont ->
        val accounts = listOfNotNull(activity.targetId, currentAccount.ifBlank { null })
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
        // With no usable account, it returns an empty list at once and never calls the cloud
        // service.
        if (accounts.isEmpty()) {
            cont.resume(emptyList())
            return@suspendCancellableCoroutine
        }
        // Each callback resumes the coroutine exactly once.
        NIMClient.getService(V2NIMUserService::class.java).getUserListFromCloud(
            ArrayList(accounts),
            { users -> cont.resume(users) },
            // A failed cloud lookup yields no users
            { _ -> cont.resume(emptyList()) }
        )
    }
