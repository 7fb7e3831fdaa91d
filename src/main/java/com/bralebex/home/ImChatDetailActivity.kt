/*
 * The one-to-one chat screen that ImChatChannel.startChat opens. The target's name and department
 * come from the intent (ImChatDetailActivityExternalSyntheticLambda2 reads the extras), the chat
 * itself is the IM UIKit's P2P page (messages, input bar, message proxy). Once the user info is
 * refreshed, the business context (colleague judge, service dates, user info from the app backend
 * under appBaseHost) decides which buttons of the action row show. The one-key and WeChat helpers
 * (WechatLoginBridge.dp, spacer) size views by its display metrics.
 */
package com.bralebex.home

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bralebex.home.push.PushIntentRouter
import com.bralebex.home.security.ExternalUriSecurity
import com.dszf.kryg.R
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.message.V2NIMMessage
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import com.netease.nimlib.sdk.v2.user.V2NIMUserService
import com.netease.yunxin.kit.call.p2p.NECallEngine
import com.netease.yunxin.kit.call.p2p.internal.CallUtils
import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate
import com.netease.yunxin.kit.call.p2p.model.NECallInfo
import com.netease.yunxin.kit.call.p2p.model.NECallPushConfig
import com.netease.yunxin.kit.call.p2p.model.NECallType
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo
import com.netease.yunxin.kit.call.p2p.param.NECallParam
import com.netease.yunxin.kit.chatkit.ui.R as ChatKitR
import com.netease.yunxin.kit.chatkit.ui.common.ChatUserCache
import com.netease.yunxin.kit.chatkit.ui.`fun`.page.fragment.FunChatP2PFragment
import com.netease.yunxin.kit.chatkit.ui.interfaces.IMessageProxy
import com.netease.yunxin.kit.common.ui.dialog.BaseBottomChoiceDialog
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class ImChatDetailActivity : AppCompatActivity() {
    val targetId: String by lazy { ImChatDetailActivityExternalSyntheticLambda2(0, this).invoke() as String }
    val targetNameFromIntent: String by lazy { ImChatDetailActivityExternalSyntheticLambda2(8, this).invoke() as String }
    val targetChatTypeFromIntent: String by lazy { ImChatDetailActivityExternalSyntheticLambda2(9, this).invoke() as String }
    val appBaseHost: String by lazy { ImChatDetailActivityExternalSyntheticLambda2(10, this).invoke() as String }
    val targetDeptFromIntent: String by lazy { ImChatDetailActivityExternalSyntheticLambda2(11, this).invoke() as String }
    val conversationId: String by lazy { ImChatDetailActivityExternalSyntheticLambda2(14, this).invoke() as String }

    var chatAccName = ""
    var chatMobile = ""
    var fiveTenUserId = ""
    var fiveTenUserName = ""
    var fiveTenName = ""
    var fiveTenTypeName = ""
    var myAvatarUrl: String? = null
    var otherAvatarUrl: String? = null
    var isColleague = false
    var hasColleagueJudgeResult = false
    var canShowPrivatePhone = false
    var canShowCustomerAnalysis = false
    var hasChatHistoryAction = false
    var cachedChatHistory: List<ChatHistoryItem> = emptyList()
    var isLoadingBusinessContext = false
    var isLoadingChatHistory = false
    var isRequestingPrivatePhone = false
    var isSendingPhoneRequest = false
    var privatePhoneLoadingDialog: Dialog? = null
    var pendingPermissionAction: (() -> Unit)? = null
    var pendingPermissionDeniedMessage = "未授予权限，无法执行该操作"

    /** Runs the pending action when every permission was granted, else shows its denial message. */
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
            val action = pendingPermissionAction
            if (granted.isNotEmpty() && granted.values.all { it }) action?.invoke()
            else Toast.makeText(this, pendingPermissionDeniedMessage, Toast.LENGTH_SHORT).show()
            ImChatDetailActivityExternalSyntheticLambda2(7, this).invoke()
        }

    private val sendBlockedPresenter: () -> Unit = { ImChatDetailActivityExternalSyntheticLambda2(1, this).invoke() }

    private val chatFragment: FunChatP2PFragment?
        get() = supportFragmentManager.findFragmentById(R.id.chat_container) as? FunChatP2PFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (targetId.isEmpty()) {
            finish()
            return
        }
        setContentView(R.layout.activity_im_chat_detail)
        chatAccName = ImChatDetailActivity.extractName(targetNameFromIntent)
        ImChatDetailActivityExternalSyntheticLambda11(0, this).run()
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_call_customer).setOnClickListener { ImChatDetailActivityExternalSyntheticLambda2(2, this).invoke() }
        findViewById<View>(R.id.btn_private_phone).setOnClickListener { ImChatDetailActivityExternalSyntheticLambda2(3, this).invoke() }
        findViewById<View>(R.id.btn_request_phone).setOnClickListener { ImChatDetailActivityExternalSyntheticLambda2(4, this).invoke() }
        findViewById<View>(R.id.btn_chat_history).setOnClickListener { ImChatDetailActivityExternalSyntheticLambda2(5, this).invoke() }
        findViewById<View>(R.id.btn_customer_detail).setOnClickListener { openCustomerDetail() }
        findViewById<View>(R.id.more_album).setOnClickListener { ImChatDetailActivityExternalSyntheticLambda2(15, this).invoke() }
        findViewById<View>(R.id.more_file).setOnClickListener { ImChatDetailActivityExternalSyntheticLambda2(16, this).invoke() }
        findViewById<View>(R.id.more_shoot).setOnClickListener { ImChatDetailActivityExternalSyntheticLambda2(17, this).invoke() }
        findViewById<View>(R.id.more_location).setOnClickListener { ImChatDetailActivityExternalSyntheticLambda2(18, this).invoke() }
        findViewById<View>(R.id.more_call).setOnClickListener { ImChatDetailActivityExternalSyntheticLambda2(19, this).invoke() }
        SfeChatSendBlocker.blockedPresenter = sendBlockedPresenter
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (f is FunChatP2PFragment) {
                    bindInputBar(f)
                    bindMessageList(f.recyclerView)
                }
            }
        }, false)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.chat_container, FunChatP2PFragment.newInstance(conversationId))
                .commitNow()
        }
        runOnUiThread(ImChatDetailActivityExternalSyntheticLambda11(1, this))
    }

    /** The input bar: typing swaps "more" for send, send goes out through the page, "more" opens the panel. */
    private fun bindInputBar(fragment: FunChatP2PFragment) {
        fragment.setSendInterceptor { message -> isSfeBlocked(message).also { if (it) SfeChatSendBlocker.blockedPresenter?.invoke() } }
        val bottom = fragment.bottomLayout
        bottom.inputView.addTextChangedListener(ChatInputSendButtonWatcher(this, bottom.moreButton, bottom.sendButton))
        bottom.sendButton.setOnClickListener(ImChatDetailActivityOnClickListener(0, this, bottom))
        bottom.moreButton.setOnClickListener {
            val panel = findViewById<View>(R.id.chat_more_panel)
            panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /** Rows of the message list get the avatar placeholder as they attach, and again before every frame. */
    private fun bindMessageList(list: RecyclerView) {
        list.addOnChildAttachStateChangeListener(AvatarPlaceholderAttachListener(this))
        list.viewTreeObserver.addOnPreDrawListener(ImChatDetailActivityExternalSyntheticLambda26(this, list))
    }

    /**
     * The avatar placeholder rule: a chat row's avatar view that shows no picture gets the default
     * avatar (icon_zwtx). view is one row, or the message list with all its rows.
     */
    fun enforceAvatarPlaceholder(view: View) {
        if (view is RecyclerView) {
            for (i in 0 until view.childCount) enforceAvatarPlaceholder(view.getChildAt(i))
            return
        }
        for (id in intArrayOf(ChatKitR.id.otherUserAvatar, ChatKitR.id.myAvatar)) {
            val avatar = view.findViewById<ImageView>(id) ?: continue
            if (avatar.drawable == null) avatar.setImageResource(R.drawable.icon_zwtx)
        }
    }

    override fun onDestroy() {
        NECallEngine.sharedInstance().removeCallDelegate(callEndDelegate)
        if (SfeChatSendBlocker.blockedPresenter === sendBlockedPresenter) SfeChatSendBlocker.blockedPresenter = null
        dismissPrivatePhoneLoading()
        super.onDestroy()
    }

    /** Light status bar over the screen's own background; insets pad the root (and size the spacer). */
    fun applySystemBars() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, window.decorView)?.isAppearanceLightStatusBars = true
        val root = findViewById<View>(R.id.chat_detail_root)
        ViewCompat.setOnApplyWindowInsetsListener(
            root,
            ImChatDetailActivityExternalSyntheticLambda25(this, root.paddingLeft, root.paddingRight, 0, findViewById(R.id.bottom_spacer))
        )
    }

    /** Shows the best known name and department, then asks the cloud for the two profiles (the answer refreshes the chat). */
    fun refreshChatUserInfo() {
        val user = ChatUserCache.getInstance().getUserInfo(targetId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P)
        val name = chatAccName.ifBlank { user?.name?.trim().orEmpty() }.ifBlank { targetNameFromIntent }.ifBlank { targetId }
        findViewById<TextView>(R.id.tv_title).text = name
        findViewById<TextView>(R.id.tv_dept).apply {
            text = targetDeptFromIntent
            visibility = if (targetDeptFromIntent.isBlank()) View.GONE else View.VISIBLE
        }
        findViewById<View>(R.id.btn_settings).setOnClickListener(ImChatDetailActivityExternalSyntheticLambda18(this, name, targetDeptFromIntent, 0))
        val accounts = listOf(targetId, runCatching { NIMClient.getCurrentAccount() }.getOrNull().orEmpty())
            .filter { it.isNotBlank() }.distinct()
        @Suppress("UNCHECKED_CAST")
        NIMClient.getService(V2NIMUserService::class.java).getUserListFromCloud(
            accounts,
            ImChatDetailActivityExternalSyntheticLambda19(0, this) as com.netease.nimlib.sdk.v2.V2NIMSuccessCallback<List<V2NIMUser>>,
            { }
        )
    }

    fun doRefreshFragment() {
        chatFragment?.refresh()
    }

    fun cacheUsersToChatKit(users: List<*>) = ImChatChannel.cacheUsersToChatKit(users)

    fun dismissPrivatePhoneLoading() {
        privatePhoneLoadingDialog?.dismiss()
        privatePhoneLoadingDialog = null
    }

    /** The "要电话" button is off while a request is in flight. */
    fun updatePhoneRequestButtonState() {
        findViewById<TextView>(R.id.btn_request_phone)?.isEnabled = !isSendingPhoneRequest
    }

    /**
     * The action row shows once the colleague judge has an answer: calling always, and for a
     * customer the private number and the customer analysis (while those services run), the phone
     * request and the chat history (when there is some).
     */
    fun renderBottomActionButtons() {
        findViewById<View>(R.id.chat_action_bar).visibility = if (hasColleagueJudgeResult) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_private_phone).visibility = if (!isColleague && canShowPrivatePhone) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_request_phone).visibility = if (!isColleague) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_chat_history).visibility = if (hasChatHistoryAction) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_customer_detail).visibility = if (!isColleague && canShowCustomerAnalysis) View.VISIBLE else View.GONE
        updatePhoneRequestButtonState()
    }

    /** The customer analysis: the Flutter page of this customer (ChatCustomerDetailActivity's ears-wind route). */
    fun openCustomerDetail() {
        startActivity(Intent(this, ChatCustomerDetailActivity::class.java)
            .putExtra("routeType", "chat-ears-wind-detail")
            .putExtra("wxUserId", targetId))
    }

    /** Keeps for SfeChatSendBlocker whether this conversation is a customer's. */
    fun updateSfeBlockerConversationState(isCustomer: Boolean) {
        SfeChatSendBlocker.customerConversationState[conversationId] = isCustomer
    }

    /**
     * SfeChatSendBlocker's rules: in a customer's conversation no mini-program link, no blocked keyword and no
     * image whose path has a poster's feature goes out.
     */
    fun isSfeBlocked(message: V2NIMMessage): Boolean {
        if (SfeChatSendBlocker.customerConversationState[conversationId] != true) return false
        if (message.messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE) {
            val path = (message.attachment as? V2NIMMessageFileAttachment)?.path.orEmpty()
            return SfeChatSendBlocker.posterPathKeywords.any { path.contains(it, ignoreCase = true) }
        }
        val text = message.text.orEmpty()
        return SfeChatSendBlocker.miniProgramPattern.containsMatchIn(text) ||
            SfeChatSendBlocker.textKeywords.any { text.contains(it, ignoreCase = true) }
    }

    /** Opens the dialer with the number filled in; a text that is no phone number is refused. */
    fun dialMobile(phone: String) {
        val uri = ExternalUriSecurity.buildTelUri(phone)
        if (uri == null) {
            Toast.makeText(this, "号码格式不正确", Toast.LENGTH_SHORT).show()
            return
        }
        runCatching { startActivity(Intent(Intent.ACTION_DIAL, uri)) }
    }

    fun resolveMessageProxy(): IMessageProxy? = chatFragment

    /** The call-type sheet's choice starts a call of that type (ShowAudioVideoTypeDialogListener). */
    fun createAudioVideoTypeChoiceListener(): BaseBottomChoiceDialog.OnChoiceListener = ShowAudioVideoTypeDialogListener(this)

    /** Ends of the calls this screen placed, with the text for why each ended. */
    private val callEndDelegate = object : NECallEngineDelegate {
        override fun onCallEnd(info: NECallEndInfo) {
            onCallEnd(info.reasonCode, getString(when (info.reasonCode) {
                2 -> R.string.call_no_answer
                3 -> R.string.call_busy
                14 -> R.string.call_rejected
                else -> R.string.call_complete
            }))
        }

        override fun onReceiveInvited(info: NEInviteInfo) {}
        override fun onCallConnected(info: NECallInfo) {}
        override fun onCallTypeChange(info: NECallTypeChangeInfo) {}
        override fun onVideoAvailable(userId: String, available: Boolean) {}
        override fun onVideoMuted(userId: String, mute: Boolean) {}
        override fun onAudioMuted(userId: String, mute: Boolean) {}
    }

    /**
     * Calls the chat's target (NECallType audio or video) through the call kit, with a push to its
     * devices naming this account; callback gets (call info, message, code), the code
     * AvChatError.CODE_AV_SUCCESS once the invite is out. How the call ends comes to onCallEnd.
     */
    fun startP2PCallWithPush(type: Int, callback: (Any?, Any?, Int) -> Unit) {
        val video = type == NECallType.VIDEO
        val name = CallUtils.getName(NIMClient.getCurrentAccount(), getString(R.string.call_signal_call_type_user_nick_default))
        val push = NECallPushConfig(
            getString(if (video) R.string.call_signal_call_type_title_video else R.string.call_signal_call_type_title_audio),
            getString(if (video) R.string.call_signal_call_type_content_video else R.string.call_signal_call_type_content_audio, name)
        )
        val engine = NECallEngine.sharedInstance()
        engine.addCallDelegate(callEndDelegate)
        engine.call(NECallParam.Builder(targetId).callType(type).pushConfig(push).build()) { result ->
            callback(result.data, result.msg, result.code)
        }
    }

    /** The call ended (code: the call kit's reason or failure code): the text tells the user. */
    fun onCallEnd(code: Int, text: String) {
        android.util.Log.i("ImChatDetailActivity", "call end $code $text")
        NECallEngine.sharedInstance().removeCallDelegate(callEndDelegate)
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    fun createShootTypeChoiceListener(proxy: IMessageProxy): BaseBottomChoiceDialog.OnChoiceListener =
        ShootTypeDialogListener(proxy)

    /** A company account (serverExtension userType "1") is a colleague. */
    fun resolveFallbackIsColleague(user: V2NIMUser): Boolean {
        val ext = user.serverExtension ?: return false
        return runCatching { JSONObject(ext).optString("userType") == "1" }.getOrDefault(false)
    }

    /** A form POST to the app backend carrying the signed-in session's token. */
    fun openAuthedPostConnection(url: String): HttpURLConnection =
        (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 15_000
            readTimeout = 15_000
            doInput = true
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
            // The session's token as push taps find it (PushIntentRouter.sessionValue): one session for both.
            PushIntentRouter.sessionValue(this@ImChatDetailActivity, "token").takeIf { it.isNotEmpty() }?.let { setRequestProperty("Authorization", it) }
        }

    fun appUrl(path: String): String = appBaseHost + path

    companion object {
        fun buildFormBody(vararg pairs: Pair<String, String>): String =
            pairs.joinToString("&") { (k, v) -> URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8") }

        /** The body of the answer, from the error stream when the status is no success. */
        fun readConnectionText(conn: HttpURLConnection): String {
            val stream = if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream
            return stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
        }

        fun networkLogPreview(maxLen: Int, text: String) {
            android.util.Log.d("ImChatDetail", text.take(maxLen))
        }

        /** Status "1" with an end date (yyyy-MM-dd...) not passed yet; a blank or unreadable end date is no service. */
        fun isActiveService(status: String, endDate: String): Boolean {
            if (status.trim() != "1") return false
            val end = runCatching { java.time.LocalDate.parse(endDate.trim().take(10)) }.getOrNull() ?: return false
            return !end.isBefore(java.time.LocalDate.now())
        }

        fun isCompanyChatType(type: String): Boolean = type.trim().equals("company", ignoreCase = true)

        /** Only an http(s) address can be shown; anything else counts as no avatar. */
        fun normalizeAvatarForDisplay(url: String): String =
            if (url.startsWith("http://") || url.startsWith("https://")) url else ""

        /** The name part of a display name such as "张三(店名)" or "张三-店名". */
        fun extractName(text: String): String =
            text.trim().split('(', '（', '-', ' ').firstOrNull().orEmpty().trim()

        /** Asks the cloud for the target's profile once more when no avatar is known yet. */
        fun `scheduleAvatarRetryIfNeeded$retry`(activity: ImChatDetailActivity) {
            if (activity.isFinishing || !activity.otherAvatarUrl.isNullOrBlank()) return
            @Suppress("UNCHECKED_CAST")
            NIMClient.getService(V2NIMUserService::class.java).getUserListFromCloud(
                listOf(activity.targetId),
                ImChatDetailActivityExternalSyntheticLambda19(1, activity) as com.netease.nimlib.sdk.v2.V2NIMSuccessCallback<List<V2NIMUser>>,
                { }
            )
        }
    }
}
