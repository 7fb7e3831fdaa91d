/*
 * The host example's and the chat tests' hands on the chat screen (ImChatDetailActivity): starts the
 * app as those tests do and logs in to the IM, opens the screen from the intent the IM channel
 * started, waits for its business context, reads it out and types or taps on it (or on a page it opened),
 * plays the other account's answer to a call placed from it, answers its location page and waits for its sends.
 */
package com.bralebex.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.bralebex.backend.AppBackend
import com.dszf.kryg.R
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType
import com.netease.nimlib.server.ImServer
import com.netease.yunxin.kit.chatkit.ui.common.ChatUserCache
import com.netease.yunxin.kit.chatkit.ui.page.LocationPickerActivity
import com.netease.yunxin.lite.LiteEngine
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PCustomInfo
import java.nio.file.Paths
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

object ChatScreen {
    /**
     * A fresh process with the IM server's agent and customer c1, the app backend on its data file, a
     * signed-in session and the SDK started, logged in to the IM as account (null: not yet): the start
     * of every chat-screen test.
     */
    fun startedApp(account: String? = "agent"): AppDriver {
        ChatUserCache.getInstance().clear()
        AppBackend.start(Paths.get("examples/app_backend.json"))
        AppDriver.storeSession("tok-9", "9")
        val app = AppDriver.withImSdk("agent", "c1")
        ImServer.get().setUser("agent", mapOf("name" to "王经理"))
        ImServer.get().setUser("c1", mapOf("name" to "李女士", "mobile" to "13800000001"))
        if (account != null) login(app, account)
        return app
    }

    /** Logs in to the IM as account (token "t-" and the account), as Dart does. */
    fun login(app: AppDriver, account: String) =
        app.call(MainActivity.IM_CHAT_CHANNEL, "login", mapOf("accId" to account, "token" to "t-$account", "force" to false))

    /**
     * Opens the chat with target as Dart does (openChat) and shows the screen it starts, with the type
     * "person" that the conversation list gave Dart and, when given, the target's department.
     */
    fun openChat(app: AppDriver, target: String, dept: String? = null): ImChatDetailActivity {
        app.call(MainActivity.IM_CHAT_CHANNEL, "openChat", mapOf("targetId" to target, "currentUserId" to "9", "userName" to "agent", "nick" to "王经理", "mobile" to "", "ext" to "", "isAdmin" to false, "chatMode" to 0))
        val intent = shadowOf(app.activity).nextStartedActivity.putExtra("chatType", "person")
        dept?.let { intent.putExtra("targetDept", it) }
        return open(app, intent)
    }

    fun open(app: AppDriver, intent: Intent): ImChatDetailActivity {
        val screen = app.start(ImChatDetailActivity::class.java, intent)
        // The business context comes from the backend on IO threads.
        app.settle { screen.hasColleagueJudgeResult && !screen.isLoadingBusinessContext }
        return screen
    }

    fun chatFragment(screen: ImChatDetailActivity) =
        screen.supportFragmentManager.findFragmentById(R.id.chat_container) as com.netease.yunxin.kit.chatkit.ui.`fun`.page.fragment.FunChatP2PFragment

    /** The chat screen's message list, laid out on a 1080 x 1920 screen so that its rows are bound. */
    fun messageList(screen: ImChatDetailActivity): ViewGroup = screen.findViewById<ViewGroup>(R.id.chat_container).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Answers a picker of the chat screen with answer, then lets the send it makes go through (a file's upload
     * runs on its own thread): until a new row or a new notice shows. False when answer found no picker.
     */
    fun awaitSend(app: AppDriver, screen: ImChatDetailActivity, answer: () -> Boolean): Boolean {
        val (rows, dialog) = chatFragment(screen).messages.size to ShadowDialog.getLatestDialog()
        if (!answer()) return false
        app.settle { chatFragment(screen).messages.size > rows || ShadowDialog.getLatestDialog().let { it !== dialog && it?.isShowing == true } }
        return true
    }

    /** Answers the location page the chat screen opened: the user picks this place there. False when none is open. */
    fun answerLocationPicker(app: AppDriver, screen: ImChatDetailActivity, lat: Double, lng: Double, title: String): Boolean {
        val started = shadowOf(screen).nextStartedActivityForResult?.intent ?: return false
        if (started.component?.className != LocationPickerActivity::class.java.name) return false
        val page = app.start(LocationPickerActivity::class.java, started)
        page.pick(lat, lng, title)
        shadowOf(screen).receiveResult(started, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        app.idle()
        return true
    }

    /** The texts shown under view, in layout order; a switch with its checked state. */
    fun visibleTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is CompoundButton -> listOf("${view.text} [${if (view.isChecked) "on" else "off"}]")
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the view showing text, as a finger would: the innermost clickable view under it gets the click. */
    private fun tap(view: View, text: String): Boolean = when {
        view.visibility != View.VISIBLE -> false
        view is TextView && view.text.toString() == text ->
            generateSequence(view as View) { it.parent as? View }.firstOrNull { it.isClickable }?.let { it.performClick(); true } ?: false
        view is ViewGroup -> (0 until view.childCount).any { tap(view.getChildAt(it), text) }
        else -> false
    }

    fun describe(screen: ImChatDetailActivity): String {
        val list = messageList(screen)
        val title = screen.findViewById<TextView>(R.id.tv_title).text
        val buttons = visibleTexts(screen.findViewById(R.id.chat_action_bar))
        return "chat screen \"$title\" (colleague ${screen.isColleague}, private number ${screen.canShowPrivatePhone}) buttons $buttons\n  rows ${visibleTexts(list)}"
    }

    fun printDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { println("  dialog shows ${visibleTexts(it.window!!.decorView)}") }

    /** Types into the input bar or taps (touch) on the chat screen, then prints it; gives the activity the tap started. */
    fun act(app: AppDriver, screen: ImChatDetailActivity, action: JSONObject): Intent? {
        if (action.has("type")) {
            val fragment = chatFragment(screen)
            fragment.bottomLayout.inputView.setText(action.getString("type"))
            println("chat: typed \"${action.getString("type")}\"")
            if (action.optBoolean("send")) {
                fragment.bottomLayout.sendButton.performClick()
                app.idle()
                println("chat: send tapped")
            }
        }
        // Requests to the app backend (phone request, private number, a card's agree) answer on other threads.
        val opened = touch(app, screen, action) { screen.isSendingPhoneRequest || screen.isRequestingPrivatePhone }
        println(describe(screen))
        return opened
    }

    /**
     * Taps the action's "tap" text on the activity or its open dialog, or its "tapId" view (an id name), as a finger
     * would, lets [busy] work finish, and prints the toast, the dialog open and the activity started; gives that
     * activity's intent.
     */
    fun touch(app: AppDriver, on: Activity, action: JSONObject, busy: () -> Boolean = { false }): Intent? {
        if (action.has("tap") || action.has("tapId")) {
            val text = action.optString("tap", action.optString("tapId"))
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            val toast = org.robolectric.shadows.ShadowToast.getLatestToast()
            val tapped = if (action.has("tapId")) on.findViewById<View>(on.resources.getIdentifier(text, "id", on.packageName))?.performClick() == true
                else (dialog != null && tap(dialog.window!!.decorView, text)) || tap(on.window.decorView, text)
            for (i in 0 until 100) {
                app.idle()
                if (i >= 10 && !busy()) break
                Thread.sleep(30)
            }
            println((if (on is ImChatDetailActivity) "chat: " else "page: ") + if (tapped) "tapped \"$text\"" else "no \"$text\" to tap")
            org.robolectric.shadows.ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let { println("  toast \"${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}\"") }
        }
        printDialog()
        return shadowOf(on).nextStartedActivity?.also { println("  opens ${AppDriver.describe(it)}") }
    }

    /**
     * The other account answers the last call invite that reached it, through the IM server and the RTC room:
     * accepting, it joins the signalling room and the RTC room with the uid it got there (returned); rejecting
     * (with the reason's extension, if any), it joins neither.
     */
    fun answerCall(app: AppDriver, account: String, accept: Boolean, reason: String? = null): Long? {
        val invite = ImServer.get().signalling.events(account).last { it.eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE }
        val channel = invite.channelInfo.channelId
        if (!accept) {
            ImServer.get().signalling.reject(account, channel, invite.operatorAccountId, invite.requestId, reason)
            app.idle()
            return null
        }
        val setup = ImServer.get().signalling.callSetup(account, channel, invite.operatorAccountId, invite.requestId, null)
        val uid = setup.roomInfo.members.single { it.accountId == account }.uid
        LiteEngine.join(P2PCustomInfo.fromJson(invite.serverExtension).channelName, uid)
        app.idle()
        return uid
    }
}
