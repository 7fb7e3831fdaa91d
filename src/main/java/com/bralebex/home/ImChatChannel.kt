/*
 * The Flutter bridge to NetEase IM, on its own channel (MainActivity.IM_CHAT_CHANNEL). Dart logs
 * the IM SDK in and out through it, lists the conversations with their users' profiles, reads a
 * chat profile, updates its own profile, deletes a conversation, sends a house card (custom type
 * 1024) and opens the native chat screen (ImChatDetailActivity). The channel tells Dart of
 * conversation events (onConversationEvent) and, while the app is in use, rings for a message from
 * another account, asking Dart first whether the sender is a colleague (isColleagueSender).
 */
package com.bralebex.home

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.bralebex.home.push.PushIntentRouter
import com.dszf.kryg.R
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import com.netease.nimlib.sdk.v2.user.V2NIMUserService
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil
import com.netease.yunxin.kit.chatkit.ui.common.ChatUserCache
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref.BooleanRef
import org.json.JSONObject

class ImChatChannel(val activity: Activity, val methodChannel: MethodChannel?) : MethodChannel.MethodCallHandler {
    /** Raw ring ids (the push rings 0 and 1): a colleague's message, a customer's. */
    val colleagueChatRingtone: Int = PushIntentRouter.rawResIdByRingToneIndex(0)!!
    val customerChatRingtone: Int? = PushIntentRouter.rawResIdByRingToneIndex(1)
    var chatRingPlayer: MediaPlayer? = null

    /** Profiles of the accounts loaded so far, by account id. */
    val userExtCache: MutableMap<String, _UserExt> = HashMap()

    /** Messages created before the last login (those synced at login) ring nothing; 0: no login yet. */
    var messageNoticeCutoffMs = 0L

    private val loginService get() = NIMClient.getService(V2NIMLoginService::class.java)
    private val userService get() = NIMClient.getService(V2NIMUserService::class.java)
    private val conversationService get() = NIMClient.getService(V2NIMConversationService::class.java)
    private val messageService get() = NIMClient.getService(V2NIMMessageService::class.java)
    private val conversationListener = ImChatChannelConversationListener(this)
    private val messageListener = ImChatChannelMessageListener(this)

    init {
        conversationService.addConversationListener(conversationListener)
        messageService.addMessageListener(messageListener)
    }

    /** Stops listening and ringing, when the activity goes. */
    fun dispose() {
        conversationService.removeConversationListener(conversationListener)
        messageService.removeMessageListener(messageListener)
        chatRingPlayer?.release()
        chatRingPlayer = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        fun text(key: String) = call.argument<Any?>(key)?.toString().orEmpty()
        val targetId = text("targetId").trim()
        when (call.method) {
            "login" -> login(text("accId").trim(), text("token"), call.argument<Boolean>("force") == true, result)
            "logout" -> loginService.logout(ImChatChannelPerformLogoutCallback(0, result).typed(), ImChatChannelLogoutCallback(result))
            "getConversationList" -> queryConversationListWithRetry(result, 3)
            "getChatProfile" -> userService.getUserListFromCloud(
                listOf(targetId), ImChatChannelLambda7(this, result, targetId).typed(), ImChatChannelFailureCallback(result, 3),
            )
            "updateProfile" -> {
                val params = V2NIMUserUpdateParams()
                call.argument<String>("name")?.let(params::setName)
                call.argument<String>("avatar")?.let(params::setAvatar)
                userService.updateSelfUserProfile(params, ImChatChannelLambda4(0, result).typed(), ImChatChannelFailureCallback(result, 1))
            }
            "deleteConversation" -> conversationService.deleteConversation(
                V2NIMConversationIdUtil.p2pConversationId(targetId), true, ImChatChannelLambda4(0, result).typed(), ImChatChannelFailureCallback(result, 2),
            )
            "sendHouseCard" -> {
                val card = JSONObject(call.argument<Map<String, Any?>>("card") ?: emptyMap<String, Any?>())
                val message = V2NIMMessageCreator.createCustomMessage("[房源卡片]", JSONObject().put("type", 1024).put("data", card).toString())
                val conversationId = V2NIMConversationIdUtil.p2pConversationId(targetId)
                val params = V2NIMSendMessageParams.V2NIMSendMessageParamsBuilder.builder()
                    .withPushConfig(NimMessagePushConfigFactory.build(conversationId, null, message))
                    .build()
                val sent = ImChatChannelSendCallback(
                    call.argument<Boolean>("openChat") == true, this, targetId, result,
                    text("currentUserId"), text("userName"), text("nick"), text("mobile"), (call.argument<Any?>("chatMode") as? Number)?.toInt() ?: 0,
                )
                messageService.sendMessage(message, conversationId, params, sent, ImChatChannelFailureCallback(result, 0), null)
            }
            "openChat" -> prefetchChatUserInfo(
                targetId,
                ImChatChannelStartChatTask(
                    this, targetId, text("currentUserId"), text("userName"), text("nick"), text("mobile"), text("ext"),
                    call.argument<Boolean>("isAdmin") == true, (call.argument<Any?>("chatMode") as? Number)?.toInt() ?: 0, result,
                ),
            )
            else -> result.notImplemented()
        }
    }

    /**
     * Logged in already as accId: only the own profile is fetched again, unless force. Logged in
     * otherwise (or forced): logout first, then the login whatever the logout's outcome.
     */
    private fun login(accId: String, token: String, force: Boolean, result: MethodChannel.Result) {
        val status = loginService.loginStatus
        if (!force && status == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED && NIMClient.getCurrentAccount() == accId) {
            ImChatChannelLambda9(this, result, accId).onSuccess(null)
        } else if (status != V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT) {
            loginService.logout(
                ImChatChannelLoginSuccessCallback(this, accId, token, force, result).typed(),
                ImChatChannelLoginFailureCallback(this, accId, token, force, result),
            )
        } else {
            performLogin(accId, token, force, result)
        }
    }

    fun performLogin(accId: String, token: String, force: Boolean, result: MethodChannel.Result) {
        messageNoticeCutoffMs = System.currentTimeMillis()
        loginService.login(
            accId, token, null, ImChatChannelLambda9(this, result, accId).typed(),
            V2NIMFailureCallback { e -> result.error("LOGIN_FAILED", e?.desc ?: "登录IM失败", e?.code) },
        )
    }

    /** Puts the own profile into the chat kit's user cache. */
    fun prefetchCurrentUserInfo(accId: String) {
        userService.getUserListFromCloud(listOf(accId), ImChatChannelListSuccessCallback(this, accId).typed(), ImChatChannelLambda3(0))
    }

    /** The first page of conversations with their users; code 191001 (not ready) retries retriesLeft times, 800 ms apart. */
    fun queryConversationListWithRetry(result: MethodChannel.Result, retriesLeft: Int) {
        conversationService.getConversationList(
            0L, 100, ImChatChannelLambda7(ImChatChannelResultFunction(result, 0), this, 2).typed(),
            ImChatChannelLambda29(0, ImChatChannelConversationErrorFunction(retriesLeft, result, this)),
        )
    }

    /** The profiles of accounts from the IM server (into userExtCache); on failure, the cached ones. */
    fun loadUserMap(accounts: List<String>, callback: (Map<String, _UserExt>) -> Any?) {
        userService.getUserListFromCloud(accounts, ImChatChannelLambda7(callback, this, 1).typed(), ImChatChannelPrefetchFailureCallback(callback, accounts, this, 1))
    }

    /**
     * Puts the own and the target's profile into the chat kit's user cache, then runs onFinish once:
     * when they are in, when the fetch fails, or after 2 s at the latest.
     */
    fun prefetchChatUserInfo(targetId: String, onFinish: () -> Unit) {
        val ids = LinkedHashSet<String>()
        NIMClient.getCurrentAccount()?.takeIf { it.isNotBlank() }?.let(ids::add)
        targetId.trim().takeIf { it.isNotEmpty() }?.let(ids::add)
        val completed = BooleanRef()
        if (ids.isEmpty()) {
            prefetchChatUserInfoFinish(completed, onFinish)
            return
        }
        userService.getUserListFromCloud(ids.toList(), ImChatChannelLambda9(this, ids, completed, onFinish).typed(), ImChatChannelPrefetchFailureCallback(ids, completed, onFinish, 0))
        Handler(Looper.getMainLooper()).postDelayed({ prefetchChatUserInfoFinish(completed, onFinish) }, 2000L)
    }

    /** Opens the chat with targetId; throws when targetId is blank. */
    fun startChat(targetId: String, currentUserId: String, userName: String, nick: String, mobile: String, ext: String, isAdmin: Boolean, chatMode: Int) {
        val id = targetId.trim()
        require(id.isNotEmpty()) { "targetId is empty" }
        val cached = userExtCache[id]
        val user = ChatUserCache.getInstance().getUserInfo(id, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P)
        val avatar = cached?.avatar ?: user?.avatar
        val intent = Intent(activity, ImChatDetailActivity::class.java)
            .putExtra("targetId", id)
            .putExtra("targetName", (cached?.name ?: user?.name).orEmpty())
            .putExtra("chatType", cached?.chatType.orEmpty())
            .putExtra("targetDept", cached?.storeName.orEmpty())
            .putExtra("targetAvatarUrl", avatar.orEmpty())
            .putExtra("targetAvatarKnownMissing", (cached != null || user != null) && avatar.isNullOrBlank())
            .putExtra("appBaseHost", activity.getString(R.string.app_base_host))
            .putExtra("currentUserId", currentUserId)
            .putExtra("userName", userName)
            .putExtra("nick", nick)
            .putExtra("mobile", mobile)
            .putExtra("ext", ext)
            .putExtra("isAdmin", isAdmin)
            .putExtra("chatMode", chatMode)
        activity.startActivity(intent)
    }

    /** Tells Dart: onConversationEvent {type, conversation: {conversationId, targetId, unread}?, ...map}. */
    fun notifyConversationChanged(type: String, conversation: V2NIMConversation? = null, map: Map<String, Any?>? = null) {
        val args = LinkedHashMap<String, Any?>()
        args["type"] = type
        conversation?.let { c ->
            args["conversation"] = mapOf("conversationId" to c.conversationId, "targetId" to extractTargetId(c), "unread" to c.unreadCount)
        }
        map?.let(args::putAll)
        methodChannel?.invokeMethod("onConversationEvent", args)
    }

    fun playChatRing(resId: Int?) {
        Handler(Looper.getMainLooper()).post(ImChatChannelLambda25(this, activity, resId ?: return, 7))
    }

    companion object {
        /** The other account of a P2P conversation; "" for any other conversation. */
        fun extractTargetId(c: V2NIMConversation): String {
            val id = c.conversationId ?: return ""
            if (V2NIMConversationIdUtil.conversationType(id) != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) return ""
            return V2NIMConversationIdUtil.conversationTargetId(id).orEmpty().trim()
        }

        fun cacheUsersToChatKit(users: List<*>?) {
            users?.filterIsInstance<V2NIMUser>()?.forEach(ChatUserCache.getInstance()::addUserInfo)
        }

        fun prefetchChatUserInfoFinish(completed: BooleanRef, onFinish: () -> Unit) {
            if (completed.element) return
            completed.element = true
            onFinish()
        }

        /** The first commit's callbacks take any result (V2NIMSuccessCallback<Any?>): the SDK's calls name theirs. */
        @Suppress("UNCHECKED_CAST")
        private fun <T> V2NIMSuccessCallback<*>.typed() = this as V2NIMSuccessCallback<T>
    }
}
