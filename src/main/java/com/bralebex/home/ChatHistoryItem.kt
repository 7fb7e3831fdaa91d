/*
 * One business chat record of the history sheet, as fetchFiveTenChatHistory reads it from the web
 * service: who sent it and when, its type, its text, and the parsed house (1024) or phone
 * (1000/1001) card. showTime marks the records that open a new time group. The sheet and its
 * adapter name the record CChatRecordEntity and ChatHistoryItem; both are this class.
 */
package com.bralebex.home

import java.io.Serializable

typealias CChatRecordEntity = ChatHistoryItem

data class ChatHistoryItem(
    val fromAccount: String,
    val fromNick: String,
    val msgTimestamp: String,
    val normalizedType: String,
    val isSelf: Boolean,
    val displayText: String,
    val customAttachmentType: String?,
    val houseAttachment: ChatHistoryHouseAttachment?,
    val phoneAttachment: ChatHistoryPhoneAttachment?,
    val showTime: Boolean,
) : Serializable

/** A phone card's (1000 request, 1001 number) title and content. */
data class ChatHistoryPhoneAttachment(val title: String, val content: String) : Serializable
