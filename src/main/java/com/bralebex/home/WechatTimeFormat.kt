package com.bralebex.home

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

import org.json.JSONObject

object WechatTimeFormat {
    @JvmField
    val dayNames = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    @JvmField
    @Volatile
    var cachedBaseUrl: String? = "http://test.example/"

    @JvmStatic
    fun decodeUnicodeString(str: String): String {
        if (str.length == 0) return str
        val sb = StringBuilder(str.length)
        var i = 0
        while (i < str.length) {
            val c = str[i]
            // A backslash and 'u' followed by four hex digits becomes that code unit
            if (c == '\\' && i + 5 < str.length && str[i + 1] == 'u') {
                var parsed = false
                val hexStr = str.substring(i + 2, i + 6)
                hexStr.toIntOrNull(16)?.let {
                    sb.append(it.toChar())
                    i += 6
                    parsed = true
                }
                if (parsed) {
                    continue
                }
            }
            sb.append(str[i])
            i++
        }
        return sb.toString()
    }

    @JvmStatic
    fun delete(context: Context, key: String) {
        if (key.isBlank()) {
            return
        }
        // Mode 0 opens the file as private to the app, and commit writes the removal synchronously
        // before returning.
        context.applicationContext.getSharedPreferences(
            "secure_session_storage",
            Context.MODE_PRIVATE
        ).edit().remove(key).commit()
    }

    @JvmStatic
    fun extractAttachContent(jsonContent: String): String? {
        return try {
            // The match stops at the first closing brace, so a nested object is cut short. For
            // example "data":{"a":1} yields {"a":1} once the \" escapes are undone.
            val matcher =
                Pattern.compile("\"data\"\\s*:\\s*(\\{[^}]*\\})").matcher(jsonContent)
            val match = if (!matcher.find(0)) null else matcher.pattern().toRegex().find(jsonContent)
            match?.groupValues?.getOrNull(1)?.replace("\\\"", "\"")
        } catch (_: Throwable) {
            null
        }
    }

    @JvmStatic
    fun extractAttachType(json: String): String {
        return try {
            val matcher =
                Pattern.compile("\"type\"\\s*:\\s*\"?([^\",}]+)\"?").matcher(json)
            val match = if (!matcher.find(0)) null else matcher.pattern().toRegex().find(json)
            match?.groupValues?.getOrNull(1)?.trim() ?: ""
        } catch (_: Throwable) {
            ""
        }
    }

    @JvmStatic
    fun format(timestamp: Long, pattern: String): String {
        // A new SimpleDateFormat is made for each call, so no instance is shared across threads.
        // It uses the default locale and time zone.
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timestamp))
    }

    @JvmStatic
    fun getOrCreateKey(): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null as KeyStore.LoadStoreParameter?)
        // A key already stored under the alias is reused. Otherwise an AES key is generated inside
        // AndroidKeyStore under the same alias, so later calls and earlier ciphertexts use the
        // same key.
        return (keyStore.getEntry("PocketHomeSecureSessionKey", null) as? KeyStore.SecretKeyEntry)?.secretKey
            ?: KeyGenerator.getInstance("AES", "AndroidKeyStore").apply {
                init(
                    KeyGenParameterSpec.Builder(
                        "PocketHomeSecureSessionKey",
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                        .setBlockModes("GCM")
                        .setEncryptionPaddings("NoPadding")
                        .setRandomizedEncryptionRequired(true)
                        .build()
                )
            }.generateKey()
    }

    @JvmStatic
    fun parseJsonObject(jsonText: String): JSONObject? {
        // Candidates are tried in insertion order, and the LinkedHashSet drops duplicates. The
        // order is raw, unwrapped, unescaped, then unescaped and unwrapped. For example
        // "{\"a\":1}" fails the first three tries and parses on the fourth as {"a":1}.
        val values = LinkedHashSet<String>()
        values.add(jsonText)
        unwrapQuotedJson(jsonText)?.let(values::add)
        values.add(jsonText.replace("\\\"", "\""))
        unwrapQuotedJson(jsonText.replace("\\\"", "\""))?.let(values::add)
        for (value in values) {
            try {
                return JSONObject(value)
            } catch (_: Throwable) {
            }
        }
        // Null is returned only when no candidate parses.
        return null
    }

    @JvmStatic
    fun read(context: Context, key: String): String? {
        if (key.isBlank()) {
            return null
        }
        val preferences =
            context.applicationContext.getSharedPreferences(
                "secure_session_storage",
                Context.MODE_PRIVATE
            )
        val stored = preferences.getString(key, null) ?: return null
        return try {
            // Stored value: 12-byte IV followed by the AES-GCM ciphertext
            val payload = Base64.decode(stored, Base64.NO_WRAP)
            // A payload of 12 bytes or fewer has no ciphertext, so null is returned and the entry
            // is kept.
            if (payload.size > 12) {
                val iv = payload.copyOfRange(0, 12)
                val ciphertext = payload.copyOfRange(12, payload.size)
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                // The 128-bit tag length must match the one used at encryption. A tag mismatch
                // throws, which leads to the delete below.
                cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(), GCMParameterSpec(128, iv))
                String(cipher.doFinal(ciphertext), Charsets.UTF_8)
            } else {
                null
            }
        } catch (_: Throwable) {
            // Bad Base64, a lost key and tampered data all delete the entry, so later reads return
            // null straight away.
            delete(context, key)
            null
        }
    }

    @JvmStatic
    fun unwrapQuotedJson(jsonText: String): String? {
        val trimmed = jsonText.trim()
        // Null is returned unless the trimmed text has at least two characters and starts and ends
        // with a quote.
        if (trimmed.length < 2 || trimmed.first() != '"' || trimmed.last() != '"') {
            return null
        }
        return trimmed.substring(1, trimmed.length - 1)
            .replace("\\\\\"", "\"")
            .replace("\\\\n", "\n")
            .replace("\\\\r", "\r")
            .replace("\\\\/", "/")
    }
}
