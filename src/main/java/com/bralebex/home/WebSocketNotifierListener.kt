/*
 * Receives NIM custom notifications, turns each payload into a flat map and hands it to
 * MainActivity.handleCustomNotification on the UI thread. Each content string is trimmed and
 * skipped if empty, unwrapped if it is itself a JSON string literal, then parsed as a JSONObject
 * where possible. Its type comes from the object or, failing that, from a regex over the text.
 * Broadcast notifications are ignored.
 */
package com.bralebex.home

import android.text.TextUtils

import com.netease.nimlib.sdk.v2.notification.V2NIMBroadcastNotification
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener

import org.json.JSONObject
import org.json.JSONTokener

class WebSocketNotifierListener(
    private val activity: MainActivity,
) : V2NIMNotificationListener {
    override fun onReceiveCustomNotifications(customNotifications: MutableList<V2NIMCustomNotification>) {
        if (!customNotifications.isEmpty()) {
            for (notification in customNotifications) {
                val content = notification.content

                // 1️⃣ 拿到原始 JSON，后面所有逻辑都基于它
                val raw = content?.trim().orEmpty()
                if (raw.isEmpty()) continue
                val jsonStr = raw.trim()


                // For content "{\"type\":3}" (quoted, with escaped inner quotes), JSONTokener
                // yields {"type":3}. The length check skips the bare literal "".
                val unwrapped =
                    if (jsonStr.length > 2 && jsonStr.first() == '"' && jsonStr.last() == '"') {
                        // 先尝试标准 JSON 字符串解包
                        val s = runCatching {
                            val v = JSONTokener(jsonStr).nextValue()
                            v as? String
                        }.getOrNull()

                        // If decoding fails or yields a blank or non-string value, the fallback
                        // strips the outer quotes and restores only \", \n and \r, leaving other
                        // escapes such as \t unchanged.
                        if (!s.isNullOrBlank()) {
                            s.trim()
                        } else {
                            // 兜底：手动去掉首尾引号并还原常见转义
                            jsonStr.substring(1, jsonStr.length - 1)
                                .replace("\\\"", "\"")
                                .replace("\\n", "\n")
                                .replace("\\r", "\r")
                        }
                    } else {
                        jsonStr
                    }


                // obj is null when the text is not a JSON object; then only type (via regex) and
                // raw can still carry data.
                val obj = runCatching { JSONObject(unwrapped) }.getOrNull()

                var msgType =
                    obj?.opt("type")?.let { v ->
                        when (v) {
                            // Numbers become whole-number strings: 3 and 3.0 both give "3", and
                            // 3.7 also gives "3" because toLong truncates.
                            null, JSONObject.NULL -> ""
                            is Number -> v.toLong().toString()   // 处理数字类型
                            else -> v.toString().trim()          // 字符串照常
                        }
                    }

                if (msgType == null) {
                    msgType = ""
                }
                if (TextUtils.isEmpty(msgType)) {
                    // Matches digit-only types, quoted or not, e.g. "type": "12" gives "12". It
                    // also runs when obj has an empty or null type.
                    val typeRegex = Regex("\"type\"\\s*:\\s*\"?(\\d+)\"?")
                    msgType = typeRegex.find(unwrapped)?.groupValues?.getOrNull(1) ?: ""
                }

                // msg falls back to "", while ringtone, wxUserId and id stay nullable.
                val msg = obj?.let { MainActivity.optNullableString(it,"msg") } ?: ""
                val ringtone = obj?.let { MainActivity.optNullableString(it,"ringtone") }
                val wxUserId = obj?.let { MainActivity.optNullableString(it,"wxUserId") }
                val id = obj?.let { MainActivity.optNullableString(it,"id") }

                val parsed = mapOf(
                    "type" to msgType,
                    "msg" to msg,
                    "ringtone" to ringtone,
                    "wxUserId" to wxUserId,
                    "id" to id,
                    "raw" to unwrapped
                )


                // Each notification is handed over separately, so the handler runs once per list
                // item.
                activity.runOnUiThread {
                    activity.handleCustomNotification(parsed)
                }
            }
        }
    }

    override fun onReceiveBroadcastNotifications(broadcastNotifications: MutableList<V2NIMBroadcastNotification>?) {}
}
