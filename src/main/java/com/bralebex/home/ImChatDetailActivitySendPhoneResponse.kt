/*
 * Turns a phone-request reply into either a toast or a call. A bad code shows msg, status "0" or
 * "1" shows a waiting message, and status "2" dials.
 */
package com.bralebex.home

import android.widget.Toast
import org.json.JSONObject

internal fun ImChatDetailActivity.handlePhoneRequestResponse(responseText: String) {
    // An unparsable response is treated like an empty one and ends in the failure toast
    val json = runCatching { JSONObject(responseText) }.getOrNull()
    val code = json?.optString("code").orEmpty()
    val data = json?.optJSONObject("data")
    val status = data?.optString("status").orEmpty()
    val mobileList = data?.optString("mobile").orEmpty()
    val msg = json?.optString("msg").orEmpty()
    when {
        // The code is checked first, so status only matters when code is "200" or "0".
        code != "200" && code != "0" -> {
            Toast.makeText(this, msg.ifBlank { "发送失败" }, Toast.LENGTH_SHORT).show()
        }
        status == "0" -> {
            Toast.makeText(this, msg.ifBlank { "发送成功，请等待对方同意" }, Toast.LENGTH_SHORT).show()
        }
        status == "1" -> {
            Toast.makeText(this, msg.ifBlank { "已发送，请等待对方同意" }, Toast.LENGTH_SHORT).show()
        }
        status == "2" -> {
            // The mobile value is comma-separated and only its first entry is dialed, so "a,b"
            // dials "a" and an empty value dials "".
            val firstMobile = mobileList.split(",").firstOrNull().orEmpty()
            dialMobile(firstMobile)
        }
        else -> {
            Toast.makeText(this, msg.ifBlank { "已发送要电话请求" }, Toast.LENGTH_SHORT).show()
        }
    }
}
