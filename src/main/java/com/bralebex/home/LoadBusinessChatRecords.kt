/*
 * Loads business chat records between currentAccount and targetId through fetchFiveTenChatHistory.
 */
package com.bralebex.home

internal suspend fun ImChatDetailActivity.loadBusinessChatRecords(currentAccount: String) =
    fetchFiveTenChatHistory(currentAccount, targetId)
