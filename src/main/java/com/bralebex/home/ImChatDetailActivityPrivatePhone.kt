/*
 * Looks up the customer's private number for the given phone and asks the user to confirm before
 * dialing it. The HTTP call and JSON parsing run on the IO dispatcher, and only the trimmed data
 * string comes back to the caller. Any failure ends in a toast, and the finally block always hides
 * the loading indicator and clears isRequestingPrivatePhone.
 */
package com.bralebex.home

import android.widget.Toast
import com.bralebex.home.ImChatDetailActivity.Companion.readConnectionText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun ImChatDetailActivity.requestPrivatePhone(phone: String) {
    try {
        // Keys and values are URL-encoded as UTF-8 and joined with "&", so phone "1 2" becomes
        // "phone=1+2".
        val query = listOf(
            "phone" to phone,
            "userId" to fiveTenUserId,
            "userName" to fiveTenUserName,
            "name" to fiveTenName,
            "typeName" to fiveTenTypeName
        ).joinToString("&") { (key, value) ->
            "${java.net.URLEncoder.encode(key, "UTF-8")}=${java.net.URLEncoder.encode(value, "UTF-8")}"
        }
        val responseText = withContext(Dispatchers.IO) {
            val connection = openAuthedPostConnection(
                appUrl("app/cusSource/getBindPrivatePhone") + "?" + query
            )
            try {
                val text = readConnectionText(connection)
                val root = JSONObject(text)
                val code = root.optString("code")
                val data = root.optString("data").trim()
                // Only "200" and "0" count as success. A missing code reads as "" and throws,
                // using the server's msg or the fallback text.
                if (code != "200" && code != "0") {
                    throw IllegalStateException(root.optString("msg").ifBlank { "获取隐私号码失败" })
                }
                data
            } finally {
                // The connection is closed even when reading or parsing throws.
                connection.disconnect()
            }
        }
        if (responseText.isBlank()) {
            Toast.makeText(this, "隐私号码为空", Toast.LENGTH_SHORT).show()
            return
        }
        ConfirmDialog(this, "提醒", "是否拨打客户隐私号码：$responseText？", "确定", {
            dialMobile(responseText)
        }).show()
    } catch (error: Throwable) {
        // This one handler covers network, JSON and server-code errors, and a blank message falls
        // back to the default text.
        Toast.makeText(this@requestPrivatePhone, error.message?.ifBlank { null } ?: "获取隐私号码失败", Toast.LENGTH_SHORT).show()
    } finally {
        // This also runs after the early return for a blank number.
        dismissPrivatePhoneLoading()
        isRequestingPrivatePhone = false
    }
}
