/*
 * Holds one listing card's fields as strings. Because it is Serializable, it can be stored in a
 * Bundle.
 */
package com.bralebex.home

import java.io.Serializable

data class ChatHistoryHouseAttachment(
    val fyID: String,
    val fyType: String,
    val imageUrlStr: String,
    val priceStr: String,
    val avPrice: String,
    val subTitle: String,
    val hasVideo: String?,
    val hasVr: String?,
    val title: String,
) : Serializable {
    /**
     * Whitespace around fyType is ignored. Any code not listed here, such as "4", gets the generic
     * card label.
     */
    val typeLabel: String
        get() = when (fyType.trim()) {
            "0" -> "二手房"
            "1" -> "租房"
            "2", "3" -> "商业"
            "5" -> "新房"
            else -> "房源卡片"
        }
}
