/*
 * Implements a one-argument callback whose behavior is selected by classId, with its three
 * captured values cast to different types in each branch. Branch 0 receives a map of user records
 * and merges it with the channel's cache and each conversation's own fields. It then hands a list
 * of flat maps (target, name, avatar, last-message preview, time, unread count and flags) to the
 * captured ImChatChannelResultFunction. (The other branch, the mobile_scanner plugin's frame
 * analyzer, read ML Kit's obfuscated barcode fields, CameraX's package-private SettableImageProxy
 * and used Bugly's obfuscated `at` as a holder: it is not part of this build.)
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType
import org.json.JSONObject

/**
 * classId picks the branch in invoke; f0, f1 and f2 have no fixed type and are cast inside each
 * branch, so captured values that don't match the classId fail with ClassCastException.
 */
class ImChatChannelLambda30(private val f0: Any?, private val f1: Any?, private val f2: Any?, private val classId: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                val listWithNames = f0 as List<kotlin.Pair<V2NIMConversation, String>>
                val result = f1 as ImChatChannelResultFunction
                val channel = f2 as ImChatChannel
                // p1 maps account ids to user records; a missing or null entry falls back to the
                // channel's userExtCache below.
                val userMap = p1 as Map<String, _UserExt?>
                return run {
                    val list = listWithNames.map { (c, accountId) ->
                        val backendUser = userMap[accountId] ?: channel.userExtCache[accountId]
                        // Blank backend names and avatars are skipped, falling back to the
                        // conversation's own value and finally to an empty string; e.g. a backend
                        // name of " " with conversation name "abc" gives "abc".
                        val displayName = backendUser?.name?.takeIf { it.isNotBlank() } ?: c.name ?: ""
                        val displayAvatar = backendUser?.avatar?.takeIf { it.isNotBlank() } ?: c.avatar ?: ""
                        // chatType is "person" only when no user record was found. time uses the
                        // last message's createTime only when it is above zero, otherwise the
                        // conversation's createTime.
                        hashMapOf<String, Any?>(
                            "targetId" to accountId,
                            "name" to displayName,
                            "avatar" to displayAvatar,
                            "storeName" to (backendUser?.storeName ?: ""),
                            "chatType" to (if (backendUser != null) backendUser.chatType else "person"),
                            "lastMsg" to (when {
                                // The checks run in order: no last message gives an empty string,
                                // and a revoked message shows the revoked label whatever its type,
                                // because revokeType is tested before the type switch.
                                c.lastMessage == null -> ""
                                c.lastMessage?.revokeType != null -> "消息已撤回"
                                else -> when (c.lastMessage?.messageType) {
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT -> c.lastMessage?.text ?: ""
                                    // Custom messages are labeled by the "type" field of the
                                    // attachment's raw JSON. A blank raw value, unparsable JSON or
                                    // an unlisted type all yield the generic custom label, since
                                    // runCatching turns a parse exception into the default.
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM -> run {
                                        val raw = c.lastMessage?.attachment?.raw
                                        if (raw.isNullOrBlank()) "[自定义消息]" else
                                            runCatching {
                                                JSONObject(raw).optString("type").let { t ->
                                                    when (t) {
                                                        "1000" -> "[要电话]"
                                                        "1001" -> "[已同意给电话]"
                                                        "1024" -> "[房源卡片]"
                                                        else -> "[自定义消息]"
                                                    }
                                                }
                                            }.getOrDefault("[自定义消息]")
                                    }
                                    // Other known types map to fixed bracketed labels, and any
                                    // type not listed falls to the unknown label.
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE -> "[图片]"
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO -> "[视频]"
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO -> "[语音]"
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION -> "[位置]"
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_AVCHAT,
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_CALL -> "[音视频通话]"
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE -> "[文件]"
                                    else -> "[未知]"
                                }
                            }),
                            "time" to (c.lastMessage?.messageRefer?.createTime?.takeIf { it > 0 } ?: c.createTime),
                            "unread" to c.unreadCount,
                            "isMute" to c.isMute,
                            "isStickTop" to c.isStickTop
                        )
                    }
                    // The list keeps the order of the input pairs and is passed to the captured
                    // callback; this branch always returns Unit.
                    result.invoke(list)
                    Unit
                }
            }
            // Any other classId (the mobile_scanner frame analyzer, not part of this build) does nothing.
            else -> return Unit
        }
    }
}
