/*
 * Turns user and conversation query results into the shapes the channel needs, with classId
 * picking the case. Case 0 answers a Flutter result with one user's profile map. Case 1 builds an
 * account-to-_UserExt map, writes each entry into the channel's userExtCache and hands the map to
 * a callback. Any other id collects the conversations' target ids and asks the channel to load
 * those users. Both profile cases parse serverExtension as JSON, treating userType "1" as a
 * company chat and copying storeName trimmed.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationResult
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

class ImChatChannelLambda7 private constructor(
    private val classId: Int,
    private val f0: Any?,
    private val f2: Any?,
) : V2NIMSuccessCallback<Any?> {
    /**
     * Sets up the single-user lookup, which keeps only the result and targetId, not the channel.
     */
    constructor(
        channel: ImChatChannel,
        result: MethodChannel.Result,
        targetId: String,
    ) : this(
        0,
        result,
        targetId,
    )

    /**
     * Callers pass 1 for the user-map case or another non-zero id for the conversation case,
     * because 0 would make the casts in onSuccess fail.
     */
    constructor(
        callback: Function1<*, *>,
        channel: ImChatChannel,
        classId: Int,
    ) : this(
        classId,
        callback,
        channel,
    )

    override fun onSuccess(o: Any?) {
        when (classId) {
            0 -> {
                val result = f0 as MethodChannel.Result
                val targetId = f2 as String
                val list = o as List<V2NIMUser>?
                val user = list!!.firstOrNull()
                // When no user is returned, the Flutter side gets an empty map instead of an
                // error.
                if (user == null) {
                    result.success(emptyMap<String, Any?>())
                    return
                }
                var chatType = "person"
                var storeName = ""
                try {
                    val ext = user.serverExtension ?: ""
                    if (ext.isNotBlank()) {
                        val obj = JSONObject(ext)
                        storeName = obj.optString("storeName").trim()
                        // For serverExtension {"userType":" 1","storeName":" Shop "}, trimming
                        // gives chatType company and storeName Shop, while any other userType
                        // stays person.
                        if (obj.optString("userType").trim() == "1") {
                            chatType = "company"
                        }
                    }
                } catch (_: Throwable) {
                    // Malformed extension data keeps the defaults
                }
                result.success(
                    mapOf(
                        "targetId" to targetId,
                        "name" to (user.name ?: ""),
                        "mobile" to (user.mobile ?: ""),
                        "avatar" to (user.avatar ?: ""),
                        "storeName" to storeName,
                        "chatType" to chatType,
                    ),
                )
                return
            }
            1 -> {
                val callback = f0 as (HashMap<String, _UserExt>) -> Unit
                val channel = f2 as ImChatChannel
                val list = o as List<V2NIMUser>?
                val map = HashMap<String, _UserExt>()
                for (user in list!!) {
                    val accountId = user.accountId
                    // Users without an account id are dropped, since that id is the key in both
                    // maps.
                    if (accountId.isNullOrBlank()) continue
                    val serverExtension = user.serverExtension
                    var chatType = "person"
                    var storeName: String? = null
                    if (!serverExtension.isNullOrBlank()) {
                        try {
                            val obj = JSONObject(serverExtension)
                            val name = obj.optString("storeName").trim()
                            // Unlike case 0, an empty storeName stays null here instead of
                            // becoming an empty string.
                            if (name.isNotEmpty()) {
                                storeName = name
                            }
                            if (obj.optString("userType").trim() == "1") {
                                chatType = "company"
                            }
                        } catch (_: Throwable) {
                            // Malformed extension data keeps the defaults
                        }
                    }
                    val ext = _UserExt(user.name, user.avatar, storeName, chatType)
                    map[accountId] = ext
                    // Writes through to the channel cache so later lookups, such as the message
                    // listener's name check, can reuse the entry.
                    channel.userExtCache[accountId] = ext
                }
                callback.invoke(map)
                return
            }
            else -> {
                val callback = f0 as ImChatChannelResultFunction
                val channel = f2 as ImChatChannel
                val conversations =
                    (o as V2NIMConversationResult?)?.conversationList
                        ?: ArrayList<V2NIMConversation>()
                // Pairs each conversation with its target id and drops blank ids. For targets [a,
                // b, a], pairs keeps all three while the load request below gets [a, b].
                val pairs =
                    conversations
                        .filterNotNull()
                        .map { it to ImChatChannel.extractTargetId(it) }
                        .filter { !it.second.isBlank() }
                if (pairs.isEmpty()) {
                    // With nothing to load, the callback gets an empty list at once.
                    callback.invoke(emptyList<Any?>())
                } else {
                    // Load each distinct target only once, keeping conversation order
                    channel.loadUserMap(
                        LinkedHashSet(pairs.map { it.second }).toList(),
                        ImChatChannelLambda30(pairs, callback, channel, 0),
                    )
                }
                return
            }
        }
    }
}
