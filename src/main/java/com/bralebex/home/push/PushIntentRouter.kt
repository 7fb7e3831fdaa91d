/*
 * Turns push data into app actions. normalizePayload flattens the raw map, and any JSON in it,
 * into one string map. openFromPayload opens MainActivity with that map as extras, and
 * notifyArrived plays a ringtone and hands the map to listeners on the main thread. Neither acts
 * without a stored token and user id.
 */
package com.bralebex.home.push

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.bralebex.home.MainActivity
import com.bralebex.home.WechatTimeFormat
import java.util.ArrayDeque
import org.json.JSONObject
import org.json.JSONTokener

object PushIntentRouter {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    val receiveListeners = linkedSetOf<(LinkedHashMap<String, String>) -> Unit>()
    /**
     * Holds up to 8 payloads that arrived while no listener was registered, and the oldest is
     * dropped first.
     */
    @JvmField
    val pendingReceivePayloads = ArrayDeque<LinkedHashMap<String, String>>()
    /**
     * Only one ringtone player is kept, so a new arrival stops and releases the previous one.
     */
    @JvmField
    var arrivedRingPlayer: MediaPlayer? = null

    fun openFromPayload(
        context: Context?,
        payload: Map<String, String?>?,
        reason: String,
    ) {
        val ctx = context ?: return
        // Without a stored session the tap is ignored and the app is not opened.
        if (!hasActiveFlutterSession(ctx)) {
            return
        }
        val merged = normalizePayload(reason, payload)
        val intent = Intent(ctx, MainActivity::class.java).apply {
            // 点击推送时在新任务中拉起 App，并清除 MainActivity 之上的页面。
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            merged.forEach { (key, value) ->
                if (value.isNotBlank()) {
                    putExtra(key, value)
                }
            }
        }
        ctx.startActivity(intent)
    }

    fun notifyArrived(
        context: Context?,
        payload: Map<String, String?>?,
        reason: String,
    ) {
        val ctx = context ?: return
        if (!hasActiveFlutterSession(ctx)) {
            return
        }
        val merged = normalizePayload(reason, payload)
        if (merged.isEmpty()) {
            return
        }
        // A missing or non-numeric ringtone gives null, and then no sound plays.
        val ringToneIndex = merged["ringtone"]?.toIntOrNull()
        val appContext = ctx.applicationContext
        mainHandler.post {
            playArrivedRingtone(appContext, ringToneIndex)
        }
        // The lock covers only the choice between queueing and taking a snapshot. Listeners then
        // run outside the lock, and the set may change while they are called.
        val listeners = synchronized(this) {
            if (receiveListeners.isEmpty()) {
                // With 8 payloads queued, a ninth removes the oldest, so the queue stays at 8.
                if (pendingReceivePayloads.size >= 8) {
                    pendingReceivePayloads.removeFirst()
                }
                pendingReceivePayloads.addLast(merged)
                emptyList()
            } else {
                receiveListeners.toList()
            }
        }
        if (listeners.isEmpty()) {
            return
        }
        listeners.forEach { listener ->
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener(merged)
            } else {
                mainHandler.post {
                    listener(merged)
                }
            }
        }
    }

    fun hasActiveFlutterSession(context: Context): Boolean {
        return sessionValue(context, "token").isNotEmpty() && sessionValue(context, "userId").isNotEmpty()
    }

    /** A credential of the signed-in session (token, userId), trimmed; "" when there is none. */
    fun sessionValue(context: Context, key: String): String {
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        // Each credential comes from the first non-blank source: the read helper, then the
        // "flutter."-prefixed preference, then the bare key.
        return firstNonEmpty(
            WechatTimeFormat.read(context, key),
            prefs.getString("flutter.$key", null),
            prefs.getString(key, null),
        )
    }

    /**
     * Drops entries whose key or value is blank after trimming. It then merges JSON found in
     * reason and in the listed value fields, and keys already present always win.
     */
    fun normalizePayload(
        reason: String,
        payload: Map<String, String?>?,
    ): LinkedHashMap<String, String> {
        val merged = linkedMapOf<String, String>()
        payload.orEmpty().forEach { (key, value) ->
            val normalizedKey = key.trim()
            val normalizedValue = value?.trim().orEmpty()
            if (normalizedKey.isEmpty() || normalizedValue.isEmpty()) {
                return@forEach
            }
            merged[normalizedKey] = normalizedValue
        }
        mergeJson(merged, reason)
        // Each step reads the map as earlier steps left it, so an "extra" field taken from the
        // "payload" JSON is expanded too, and this order decides which source wins a duplicate
        // key.
        mergeJson(merged, merged["payload"])
        mergeJson(merged, merged["extra"])
        mergeJson(merged, merged["custom"])
        mergeJson(merged, merged["customPayload"])
        mergeJson(merged, merged["category"])
        mergeJson(merged, merged["content"])
        mergeJson(merged, merged["raw"])

        // Any of these ids marks the payload as a chat. For example, a map with only
        // "fromAccount"="a1" gets chatId "a1" and type "chat", unless a type is already set.
        val chatId = firstNonEmpty(
            merged["chatId"],
            merged["chatid"],
            merged["account"],
            merged["fromAccount"],
            merged["from"],
            merged["sessionId"],
            merged["targetId"],
            merged["accId"],
        )
        if (chatId.isNotEmpty()) {
            merged["type"] = merged["type"].orEmpty().ifBlank { "chat" }
            merged["chatId"] = chatId
        }
        return merged
    }

    /**
     * Copies the non-blank top-level values of a JSON object string into target and never
     * overwrites an existing key. Input that is not an object is ignored.
     */
    fun mergeJson(
        target: LinkedHashMap<String, String>,
        rawJson: String?,
    ) {
        // 兼容 payload 二次编码（双引号包裹 + 转义字符）的情况。
        val normalizedJson = rawJson?.trim().orEmpty().let { value ->
            if (value.length <= 2 || value.first() != '"' || value.last() != '"') {
                return@let value
            }
            val decodedJson = runCatching { JSONTokener(value).nextValue() as? String }
                .getOrNull()
                ?.trim()
                .orEmpty()
            if (decodedJson.isNotEmpty()) {
                return@let decodedJson
            }
            // This runs only if decoding fails or gives a non-string: the outer quotes are
            // stripped and only the escapes for quotes, \n and \r are undone.
            value.substring(1, value.length - 1)
                .replace("\\\"", "\"")
                .replace("\\n", "\n")
                .replace("\\r", "\r")
        }
        if (!normalizedJson.startsWith("{") || !normalizedJson.endsWith("}")) {
            return
        }
        val obj = runCatching { JSONObject(normalizedJson) }.getOrNull() ?: return
        val iterator = obj.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // Nested objects and arrays are stored as their JSON text, and numbers and booleans as
            // strings.
            val value = obj.optString(key).trim()
            if (key.isBlank() || value.isBlank()) {
                continue
            }
            target.putIfAbsent(key, value)
        }
    }

    /**
     * Returns the first value that is non-blank after trimming, in its trimmed form, or an empty
     * string if none is.
     */
    fun firstNonEmpty(vararg values: String?): String {
        return values.firstNotNullOfOrNull { value ->
            value?.trim()?.takeIf { it.isNotEmpty() }
        }.orEmpty()
    }

    fun logPayload(
        prefix: String,
        payload: Map<String, String?>?,
    ) {
        payload.orEmpty().keys.toString()
    }

    private fun playArrivedRingtone(context: Context, ringToneIndex: Int?) {
        val raw = rawResIdByRingToneIndex(ringToneIndex) ?: return
        runCatching {
            // 重复推送时切换到最新铃声，避免并发叠音。
            arrivedRingPlayer?.runCatching {
                stop()
                release()
            }
            arrivedRingPlayer = MediaPlayer.create(context, raw)?.apply {
                // Releases its own player, and clears the field only if no newer player has
                // replaced it.
                setOnCompletionListener { player ->
                    player.release()
                    if (arrivedRingPlayer === player) {
                        arrivedRingPlayer = null
                    }
                }
                start()
            }
        }
    }

    /**
     * Indices 0 through 13 map to fixed resource ids, and any other index, or null, returns null.
     */
    fun rawResIdByRingToneIndex(index: Int?): Int? {
        return when (index) {
            0 -> 67371008
            1 -> 67371009
            2 -> 67371010
            3 -> 67371011
            4 -> 67371012
            5 -> 67371013
            6 -> 67371014
            7 -> 67371015
            8 -> 67371016
            9 -> 67371017
            10 -> 67371018
            11 -> 67371019
            12 -> 67371020
            13 -> 67371021
            else -> null
        }
    }
}
