/*
 * Reads the activity's current target id and returns whatever fetchFiveTenChatHistory yields for
 * the agent and that target.
 */
package com.bralebex.home

internal class ChatHistoryRecordsLoader(
    private val activity: ImChatDetailActivity,
    private val agentId: String
) {
    suspend operator fun invoke(): Any? {
        return activity.fetchFiveTenChatHistory(agentId, activity.targetId)
    }
}
