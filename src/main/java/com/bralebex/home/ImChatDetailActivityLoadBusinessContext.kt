/*
 * Fills the chat screen's business state for one conversation. It fetches the user list off the
 * main thread and takes names, mobile and avatars for the peer and the signed-in account from it.
 * A second profile lookup and the intent name fill any gaps. It then settles colleague status, the
 * private-phone flag and chat-history availability, wrapping each remote call so that one failure
 * falls back to a default. The finally block always clears the loading flag and redraws the bottom
 * buttons, so rendering follows every outcome.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.NIMClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImChatDetailActivity.loadBusinessContext() {
    val currentChatTypeForJudge = targetChatTypeFromIntent
    // Company chat types start as colleagues, and a matching user record can only turn this on,
    // never off.
    var localColleagueFallback = ImChatDetailActivity.isCompanyChatType(currentChatTypeForJudge)
    try {
        // A failed lookup gives an empty id, which still fetches users but skips the history load
        // at the end.
        val accountId = runCatching {
            NIMClient.getCurrentAccount()
        }.getOrDefault("").trim()

        val userList = withContext(Dispatchers.IO) {
            loadUsersForAccounts(this@loadBusinessContext, accountId)
        }
        cacheUsersToChatKit(userList)

        val targetUser = userList.firstOrNull { it.accountId?.trim() == targetId }
        targetUser?.let { user ->
            chatAccName = user.name?.trim().orEmpty().ifBlank { chatAccName }
            chatMobile = user.mobile?.trim().orEmpty().ifBlank { chatMobile }
            // The fiveTen fields are taken from this record only when a mobile is known, and
            // fiveTenUserName then becomes that mobile.
            if (chatMobile.isNotBlank()) {
                fiveTenUserId = user.accountId?.trim().orEmpty().ifBlank { fiveTenUserId }
                fiveTenUserName = chatMobile.ifBlank { fiveTenUserName }
                fiveTenName = user.name?.trim().orEmpty().ifBlank { fiveTenName }
            }
            otherAvatarUrl = ImChatDetailActivity.normalizeAvatarForDisplay(user.avatar?.trim().orEmpty())
                .ifBlank { otherAvatarUrl }
            localColleagueFallback = localColleagueFallback ||
                resolveFallbackIsColleague(user)
        }
        userList.firstOrNull { it.accountId?.trim() == accountId }?.let { user ->
            myAvatarUrl = ImChatDetailActivity.normalizeAvatarForDisplay(user.avatar?.trim().orEmpty())
                .ifBlank { myAvatarUrl }
        }
        // The second lookup runs only if one of these six fields is still blank. chatMobile and
        // chatAccName are filled only when blank, while the fiveTen fields are overwritten by any
        // non-blank value.
        if (chatMobile.isBlank() || chatAccName.isBlank() || fiveTenUserId.isBlank() || fiveTenUserName.isBlank() || fiveTenName.isBlank() || fiveTenTypeName.isBlank()) {
            val info = runCatching {
                withContext(Dispatchers.IO) {
                    fetchFiveTenUserInfo()
                }
            }.getOrNull()
            if (info != null) {
                if (chatMobile.isBlank()) chatMobile = info.mobile
                if (chatAccName.isBlank()) {
                    // Falls back from username to name to the name extracted from the intent.
                    chatAccName = info.username.ifBlank { info.name }.ifBlank { ImChatDetailActivity.extractName(targetNameFromIntent) }
                }
                fiveTenUserId = info.userId.ifBlank { fiveTenUserId }
                fiveTenUserName = info.username.ifBlank { fiveTenUserName }
                fiveTenName = info.name.ifBlank { fiveTenName }
                fiveTenTypeName = info.typeName.ifBlank { fiveTenTypeName }
            }
        }
        if (chatAccName.isBlank()) {
            chatAccName = ImChatDetailActivity.extractName(targetNameFromIntent).ifBlank { targetId }
        }
        // If the remote judge throws, the local fallback is used. The result is then ORed with
        // that fallback, so a local true always wins.
        val remoteIsColleague = runCatching {
            withContext(Dispatchers.IO) {
                checkIsColleague()
            }
        }.getOrDefault(localColleagueFallback)
        hasColleagueJudgeResult = true
        isColleague = remoteIsColleague || localColleagueFallback
        updateSfeBlockerConversationState(!isColleague)
        if (isColleague) {
            canShowPrivatePhone = false
            hasChatHistoryAction = false
        } else {
            val serviceState = runCatching {
                withContext(Dispatchers.IO) {
                    fetchServiceActionState()
                }
            }.getOrNull()
            // A failed call or a null state hides the private phone.
            canShowPrivatePhone = serviceState?.canShowPrivatePhone == true
            canShowCustomerAnalysis = serviceState?.canShowCustomerAnalysis == true
        }
        if (accountId.isNotBlank()) {
            val records = runCatching {
                withContext(Dispatchers.IO) {
                    loadBusinessChatRecords(accountId)
                }
            }.getOrDefault(emptyList())
            cachedChatHistory = records
            // Colleagues never get the history action, even when records exist.
            hasChatHistoryAction = !isColleague && records.isNotEmpty()
        }
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        // Any unexpected failure falls back to the locally derived colleague state
        hasColleagueJudgeResult = true
        isColleague = localColleagueFallback
        updateSfeBlockerConversationState(!isColleague)
        canShowPrivatePhone = false
        hasChatHistoryAction = false
    } finally {
        isLoadingBusinessContext = false
        renderBottomActionButtons()
    }
}
