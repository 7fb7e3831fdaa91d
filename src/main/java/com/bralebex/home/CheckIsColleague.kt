/*
 * Asks the backend whether the chat target is a colleague. It posts targetId and chatAccName as a
 * form body over an authenticated connection and returns data.isColleague when the response code
 * is "200" or "0".
 */
package com.bralebex.home

import java.io.OutputStreamWriter
import org.json.JSONObject

internal suspend fun ImChatDetailActivity.checkIsColleague(): Boolean {
    val accId = targetId
    // A blank account name returns false without opening a connection.
    if (chatAccName.isBlank()) return false
    val body = ImChatDetailActivity.buildFormBody("accId" to accId, "accName" to chatAccName)
    val conn = openAuthedPostConnection(appUrl("app/common/judgeIsColleague"))
    return try {
        OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { writer ->
            writer.write(body)
            writer.flush()
        }
        val raw = ImChatDetailActivity.readConnectionText(conn)
        val json = JSONObject(raw)
        val code = json.optString("code")
        // Any other code throws with the server msg or default text, and finally still
        // disconnects.
        if (code != "200" && code != "0") {
            throw IllegalStateException(json.optString("msg").ifBlank { "同事关系校验失败" })
        }
        val data = json.optJSONObject("data") ?: JSONObject()
        // A missing data object or flag yields false.
        data.optBoolean("isColleague")
    } finally {
        conn.disconnect()
    }
}
