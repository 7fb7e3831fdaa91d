/*
 * Builds the push configuration for an outgoing chat message. It turns the message into a short
 * notification line, copies the switches from an optional base config, and writes a JSON payload
 * that carries the chat target and per-vendor notification fields. The notification text falls
 * back in order: the message's own text, then the base config's push content, then a fixed default
 * line. The payload starts from the base config's payload, read through parsePayload, so its
 * existing keys stay unless a key below overwrites them.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType
import com.netease.nimlib.sdk.v2.message.V2NIMMessage
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil
import com.netease.yunxin.kit.corekit.im2.IMKitClient
import org.json.JSONObject

object NimMessagePushConfigFactory {
    fun build(sessionId: String?, baseConfig: V2NIMMessagePushConfig?, message: V2NIMMessage?): V2NIMMessagePushConfig {
        // A null message gives null here. So does a type whose text is empty. Either way the base
        // config's pushContent is used if it is not blank, and otherwise the default line. For
        // example, a text message "  hi\n\nthere " becomes "hi there".
        val content = message?.let {
            val messageText = when (it.messageType) {
                V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT -> it.text?.trim().orEmpty().ifEmpty { null }
                V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE -> "图片"
                V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO -> "语音"
                V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO -> "视频"
                V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE -> "文件"
                V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION -> "位置"
                V2NIMMessageType.V2NIM_MESSAGE_TYPE_AVCHAT, V2NIMMessageType.V2NIM_MESSAGE_TYPE_CALL -> "音视频通话"
                V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION -> "通知消息"
                V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS -> it.text?.trim().orEmpty().ifEmpty { null } ?: "提示消息"
                V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM -> {
                    // The "type" value is read with toString, so a numeric 1000 and the string
                    // "1000" both match. Fields are read from a nested "data" object when there is
                    // one, and from the root otherwise.
                    val root = parsePayload(it.attachment?.raw)
                    val senderType = root.opt("type")?.toString()?.trim().orEmpty()
                    val data = root.optJSONObject("data") ?: root
                    when (senderType) {
                        "1000" -> "要电话"
                        "1001" -> "已同意给电话"
                        "1024" -> {
                            val title = data.optString("title").trim()
                            if (title.isNotEmpty()) "房源卡片：$title" else "房源卡片"
                        }
                        else -> it.text?.trim().orEmpty().takeUnless { text -> text.isBlank() || text == "[自定义消息]" }
                            ?: data.optString("title").takeUnless { title -> title.isBlank() }
                            ?: "自定义消息"
                    }
                }
                else -> it.text?.trim().orEmpty().ifEmpty { null }
            }
            // Runs of whitespace collapse to single spaces and the text is cut to 120 characters.
            // An empty result becomes null, so the fallbacks below take over.
            messageText
                ?.replace(Regex("\\s+"), " ")
                ?.trim()
                ?.take(120)
                ?.ifEmpty { null }
        } ?: baseConfig?.pushContent
            ?.takeIf { it.isNotBlank() }
            ?: "你收到一条新消息"

        val builder = V2NIMMessagePushConfig.V2NIMMessagePushConfigBuilder.builder()
            .withPushEnabled(baseConfig?.isPushEnabled ?: true)
            .withPushNickEnabled(baseConfig?.isPushNickEnabled ?: true)
            .withContent(content)
        // Force-push settings are copied only from a base config. Without one, the builder's own
        // defaults stay.
        if (baseConfig != null) {
            builder
                .withForcePush(baseConfig.isForcePush)
                .withForcePushContent(baseConfig.forcePushContent)
                .withForcePushAccountIds(baseConfig.forcePushAccountIds)
        }

        // parsePayload always returns an object, so the put calls below always have a target.
        val payload = parsePayload(baseConfig?.pushPayload)
        val normalizedSessionId = sessionId?.trim().orEmpty()
        // For a P2P conversation the chatId is the currently logged-in account. For other types it
        // is the target id taken from the conversation id. Any exception while reading the id
        // gives "", and then the type, chatId and sessionId keys stay as the base payload had
        // them.
        val pushChatId = if (normalizedSessionId.isNotEmpty()) {
            runCatching {
                val conversationType = V2NIMConversationIdUtil.conversationType(normalizedSessionId)
                if (conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
                    IMKitClient.account().orEmpty()
                } else {
                    V2NIMConversationIdUtil.conversationTargetId(normalizedSessionId).orEmpty()
                }
            }.getOrDefault("")
        } else {
            ""
        }
        // 仅当有明确 chatId 时覆盖会话字段
        if (pushChatId.isNotEmpty()) {
            payload.put("type", "chat")
            payload.put("chatId", pushChatId)
            payload.put("sessionId", pushChatId)
        }
        // The conversation id is read again here. Only P2P writes "p2p"; for other types the key
        // is not written, so any base value remains.
        val sessionType = if (normalizedSessionId.isNotEmpty()) {
            runCatching {
                when (V2NIMConversationIdUtil.conversationType(normalizedSessionId)) {
                    V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P -> "p2p"
                    else -> ""
                }
            }.getOrDefault("")
        } else {
            ""
        }
        if (sessionType.isNotEmpty()) {
            payload.put("sessionType", sessionType)
        }
        // These per-vendor fields always replace any keys of the same name from the base payload.
        val oppoField = JSONObject().apply {
            put("channel_id", "push_oplus_category_service")
            put("category", "IM")
        }
        val vivoField = JSONObject().apply {
            put("classification", 1)
            put("category", "IM")
        }
        payload.put("channel_id", "142656")
        payload.put("oppoField", oppoField)
        payload.put("vivoField", vivoField)
        payload.put(
            "harmonyField",
            JSONObject().apply {
                put(
                    "payload",
                    JSONObject().apply {
                        put(
                            "notification",
                            JSONObject().apply {
                                put("category", "IM")
                                put(
                                    "clickAction",
                                    JSONObject().apply {
                                        put("actionType", 0)
                                    },
                                )
                            },
                        )
                    },
                )
            },
        )
        builder.withPayload(payload.toString())
        return builder.build()
    }

    /**
     * Only text that starts with "{" and ends with "}" after trimming is parsed. Null input, other
     * text, or malformed JSON each give a new empty object.
     */
    fun parsePayload(raw: String?): JSONObject {
        val payload = raw?.trim().orEmpty()
        return if (payload.startsWith("{") && payload.endsWith("}")) {
            runCatching { JSONObject(payload) }.getOrDefault(JSONObject())
        } else {
            JSONObject()
        }
    }
}
