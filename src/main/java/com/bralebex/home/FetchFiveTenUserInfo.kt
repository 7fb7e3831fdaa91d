/*
 * Fetches profile fields for targetId from the web service under cachedBaseUrl using a POST with the id in the
 * query string and 15-second timeouts. It reads the body from the input or error stream, logs
 * previews, and parses a JSON object. It returns FiveTenUserInfo on code "200" or "0", and null
 * for non-JSON bodies, other codes or missing data.
 */
package com.bralebex.home

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

internal suspend fun ImChatDetailActivity.fetchFiveTenUserInfo(): FiveTenUserInfo? {
    val id = targetId
    // Encoding keeps characters such as spaces or & in the id from breaking the query string.
    val encoded = URLEncoder.encode(id, Charsets.UTF_8.name())
    val endpoint = "${WechatTimeFormat.cachedBaseUrl}index.php?m=webservice&c=im&a=getUserInfoByUserids&userid=$encoded"
    ImChatDetailActivity.networkLogPreview(1000, endpoint)
    val conn = (URL(endpoint).openConnection() as HttpURLConnection).apply {
        requestMethod = "POST"
        connectTimeout = 15_000
        readTimeout = 15_000
        doInput = true
    }
    return try {
        val code = conn.responseCode
        val raw = when {
            // Non-2xx responses read the error stream, and a null error stream becomes "", which
            // then fails the "{" check and returns null.
            code in 200..299 -> conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            else -> conn.errorStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
        }
        ImChatDetailActivity.networkLogPreview(500, raw)
        val body = raw.trim()
        // A body that is not a JSON object returns null instead of letting JSONObject throw.
        if (!body.startsWith("{")) return null
        val root = JSONObject(body)
        val status = root.optString("code")
        if (status != "200" && status != "0") {
            return null
        }
        val data = root.optJSONObject("data") ?: return null
        // optString returns "" for absent keys, so missing fields become empty strings rather than
        // null.
        val mobile = data.optString("mobile").trim()
        val username = data.optString("username").trim()
        val name = data.optString("name").trim()
        val userid = data.optString("userid").trim()
        val typename = data.optString("typename").trim()
        FiveTenUserInfo(
            mobile = mobile,
            username = username,
            name = name,
            userId = userid,
            typeName = typename
        )
    } finally {
        // Runs on every exit, including the early null returns.
        conn.disconnect()
    }
}
