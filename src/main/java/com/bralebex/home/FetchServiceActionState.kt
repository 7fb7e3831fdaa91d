/*
 * Reads service end dates through an authenticated POST without writing a body. A response code
 * other than "200" or "0" throws with the server msg. Otherwise it builds ServiceActionState,
 * deriving each flag through isActiveService from a status string and an end-date string.
 */
package com.bralebex.home

import org.json.JSONObject

internal suspend fun ImChatDetailActivity.fetchServiceActionState(): ServiceActionState? {
    val conn = openAuthedPostConnection(appUrl("app/pushHouse/cdj/selectServiceEndDate"))
    return try {
        val raw = ImChatDetailActivity.readConnectionText(conn)
        val json = JSONObject(raw)
        val code = json.optString("code")
        if (code != "200" && code != "0") {
            throw IllegalStateException(json.optString("msg").ifBlank { "获取服务状态失败" })
        }
        // A missing data object returns null, whereas an error code throws.
        val data = json.optJSONObject("data") ?: return null
        ServiceActionState(
            ImChatDetailActivity.isActiveService(
                data.optString("cdjPrivateNumberStatus"),
                data.optString("cdjPrivateNumberEndDate")
            ),
            ImChatDetailActivity.isActiveService(
                data.optString("cdjCustomerAnalysisStatus"),
                data.optString("cdjCustomerAnalysisEndDate")
            )
        )
    } finally {
        // Disconnects on success, a null return and exceptions alike.
        conn.disconnect()
    }
}
