/*
 * Opens a chat-history bottom sheet for an agent. It reuses cachedChatHistory when that list is
 * non-empty and otherwise loads the records on the IO dispatcher. It fills in any blank avatar
 * URLs, then passes the items and both avatars to ChatHistoryBottomSheet. Any failure is shown as
 * a toast, and isLoadingChatHistory is cleared on every exit path.
 */
package com.bralebex.home

import android.os.Bundle
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImChatDetailActivity.loadAndShowChatHistory(agentId: String) {
    try {
        // 已有本轮缓存时直接复用，避免重复向后端拉取。
        val items = if (cachedChatHistory.isNotEmpty()) {
            cachedChatHistory
        } else {
            withContext(Dispatchers.IO) {
                @Suppress("UNCHECKED_CAST")
                (ChatHistoryRecordsLoader(this@loadAndShowChatHistory, agentId)() as List<ChatHistoryItem>)
            }
        }
        // An empty result shows a toast and returns early, but the finally block still clears the
        // loading flag.
        if (items.isEmpty()) {
            Toast.makeText(this, "暂无聊天记录", Toast.LENGTH_SHORT).show()
            return
        }

        // Only a non-empty list is cached, so later calls skip the network while an empty load is
        // retried next time.
        cachedChatHistory = items

        // 打开抽屉前补齐缺失的双方头像。
        if (myAvatarUrl.isNullOrBlank() || otherAvatarUrl.isNullOrBlank()) {
            // The avatar lookup runs only when at least one URL is missing, and an existing
            // non-blank URL is never overwritten.
            val (selfAvatar, otherAvatar) = withContext(Dispatchers.IO) {
                @Suppress("UNCHECKED_CAST")
                (ChatHistoryAvatarsLoader(this@loadAndShowChatHistory, agentId)() as Pair<String?, String?>)
            }
            if (myAvatarUrl.isNullOrBlank()) {
                myAvatarUrl = selfAvatar
            }
            if (otherAvatarUrl.isNullOrBlank()) {
                otherAvatarUrl = otherAvatar
            }
        }

        // The sheet is not shown once the activity is finishing.
        if (!isFinishing) {
            val bundle = Bundle().apply {
                // The list is copied into an ArrayList because putSerializable needs a
                // Serializable value.
                putSerializable("items", ArrayList(items))
                putString("selfAvatar", myAvatarUrl)
                putString("otherAvatar", otherAvatarUrl)
            }
            ChatHistoryBottomSheet().apply {
                arguments = bundle
            }.show(supportFragmentManager, "chatHistory")
        }
    } catch (t: Throwable) {
        // A null or blank exception message falls back to the default text.
        val msg = t.message?.takeIf { it.isNotBlank() } ?: "加载聊天记录失败"
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    } finally {
        isLoadingChatHistory = false
    }
}
