/*
 * Fetches the business chat records between agentId and targetId from the web service under
 * cachedBaseUrl (POST, ids in the query string, 15-second timeouts), oldest first, and turns each
 * record into a ChatHistoryItem: custom records carry their card (1024 house, 1000/1001 phone), and
 * a record opens a new time group when it comes five minutes or more after the last group's start.
 * A non-200 answer throws its msg, which the history sheet's caller shows.
 */
package com.bralebex.home

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

internal fun ImChatDetailActivity.fetchFiveTenChatHistory(agentId: String, targetId: String): List<ChatHistoryItem> {
    val from = URLEncoder.encode(agentId, Charsets.UTF_8.name())
    val to = URLEncoder.encode(targetId, Charsets.UTF_8.name())
    val endpoint = "${WechatTimeFormat.cachedBaseUrl}index.php?m=webservice&c=im&a=getChatHistory&fromUserid=$from&toUserid=$to"
    ImChatDetailActivity.networkLogPreview(1000, endpoint)
    val conn = (URL(endpoint).openConnection() as HttpURLConnection).apply {
        requestMethod = "POST"
        connectTimeout = 15_000
        readTimeout = 15_000
    }
    try {
        val raw = ImChatDetailActivity.readConnectionText(conn)
        ImChatDetailActivity.networkLogPreview(500, raw)
        val root = JSONObject(raw)
        val code = root.optString("code")
        if (code != "200" && code != "0") throw IllegalStateException(root.optString("msg").ifBlank { "加载聊天记录失败" })
        val records = root.optJSONArray("data") ?: return emptyList()
        val items = ArrayList<ChatHistoryItem>()
        var groupStart = Long.MIN_VALUE
        for (i in 0 until records.length()) {
            val record = records.optJSONObject(i) ?: continue
            val timestamp = record.optString("msgTimestamp")
            val time = timestamp.toLongOrNull() ?: 0L
            val showTime = groupStart == Long.MIN_VALUE || time - groupStart >= 5 * 60_000L
            if (showTime) groupStart = time
            val attach = record.optJSONObject("attach")
            val customType = attach?.opt("type")?.toString()
            val data = attach?.optJSONObject("data")
            val house = if (customType == "1024" && data != null) ChatHistoryHouseAttachment(
                fyID = data.optString("fyID"),
                fyType = data.optString("fyType"),
                imageUrlStr = data.optString("imageUrlStr"),
                priceStr = data.optString("priceStr"),
                avPrice = data.optString("avprice"),
                subTitle = data.optString("subTitle"),
                hasVideo = data.optString("hasVideo"),
                hasVr = data.optString("hasVr"),
                title = data.optString("title"),
            ) else null
            val phone = if ((customType == "1000" || customType == "1001") && data != null)
                ChatHistoryPhoneAttachment(data.optString("title"), data.optString("content")) else null
            val fromAccount = record.optString("fromAccount")
            items += ChatHistoryItem(
                fromAccount = fromAccount,
                fromNick = record.optString("fromNick"),
                msgTimestamp = timestamp,
                normalizedType = record.optString("type").trim().uppercase(),
                isSelf = fromAccount == agentId,
                displayText = record.optString("body"),
                customAttachmentType = customType,
                houseAttachment = house,
                phoneAttachment = phone,
                showTime = showTime,
            )
        }
        return items
    } finally {
        conn.disconnect()
    }
}
