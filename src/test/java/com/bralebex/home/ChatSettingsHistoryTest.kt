package com.bralebex.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.dszf.kryg.R
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingListener
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingService
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType
import com.netease.nimlib.server.ImServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatSettingsHistoryTest {
    private val server get() = ImServer.get()
    private lateinit var app: AppDriver
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun started() {
        app = ChatScreen.startedApp()
        app.call(MainActivity.IM_CHAT_CHANNEL, "login", mapOf("accId" to "agent", "token" to "t-agent", "force" to false))
    }

    @After
    fun closed() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        app.controller.pause().stop().destroy()
    }

    private fun openChat(target: String, dept: String = ""): ImChatDetailActivity {
        app.call(MainActivity.IM_CHAT_CHANNEL, "openChat", mapOf("targetId" to target, "currentUserId" to "9", "userName" to "agent", "nick" to "王经理", "mobile" to "", "ext" to "", "isAdmin" to false, "chatMode" to 0))
        app.idle()
        val intent = shadowOf(app.activity).nextStartedActivity.putExtra("chatType", "person").putExtra("targetDept", dept)
        val screen = start(ImChatDetailActivity::class.java, intent)
        // The business context comes from the backend on IO threads.
        for (i in 0 until 100) {
            app.idle()
            if (screen.hasColleagueJudgeResult && !screen.isLoadingBusinessContext) break
            Thread.sleep(30)
        }
        app.idle()
        return screen
    }

    private fun <T : android.app.Activity> start(type: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        opened += controller
        app.idle()
        return controller.get()
    }

    @Test
    fun settingsShowTheUserSwitchesChangeTheServerAndReportClosesAfterItsDelay() {
        server.sendTextMessage("c1", "agent", "在吗")
        val chat = openChat("c1", "二手房一部")
        chat.findViewById<View>(R.id.btn_settings).performClick()
        val intent = shadowOf(chat).nextStartedActivity
        val settings = start(ChatSettingsActivity::class.java, intent)
        assertEquals("李女士" to "二手房一部", settings.findViewById<TextView>(R.id.tv_name).text.toString() to settings.findViewById<TextView>(R.id.tv_dept).text.toString())
        val remind = settings.findViewById<SwitchCompat>(R.id.switch_remind)
        val top = settings.findViewById<SwitchCompat>(R.id.switch_top)
        assertTrue(remind.isChecked && !top.isChecked)
        top.performClick()
        app.idle()
        // The mute goes through the SDK's setting service: it reports it, its listeners hear it.
        val heard = mutableListOf<Any>()
        val listener = object : V2NIMSettingListener {
            override fun onTeamMessageMuteModeChanged(teamId: String, teamType: V2NIMTeamType, muteMode: V2NIMTeamMessageMuteMode) {}
            override fun onP2PMessageMuteModeChanged(accountId: String, muteMode: V2NIMP2PMessageMuteMode) { heard += accountId to muteMode }
        }
        val settingService = NIMClient.getService(V2NIMSettingService::class.java)
        settingService.addSettingListener(listener)
        try {
            remind.performClick()
            app.idle()
        } finally {
            settingService.removeSettingListener(listener)
        }
        val muted = V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON
        assertEquals(listOf("c1" to muted, muted), heard + settingService.getP2PMessageMuteMode("c1"))
        val conversation = server.getConversations("agent").single()
        assertTrue(conversation.stickTop && conversation.mute)

        val again = start(ChatSettingsActivity::class.java, intent)
        assertTrue(!again.findViewById<SwitchCompat>(R.id.switch_remind).isChecked && again.findViewById<SwitchCompat>(R.id.switch_top).isChecked)

        again.findViewById<View>(R.id.btn_report).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val root = dialog.window!!.decorView
        val submit = root.findViewsOfType<TextView>().single { it.text.toString() == "提交" }
        val input = root.findViewsOfType<EditText>().single()
        input.setText("   ")
        submit.performClick()
        assertEquals("请输入", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        input.setText("骚扰信息")
        submit.performClick()
        assertEquals("提交中..." to false, submit.text.toString() to submit.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertTrue(dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(dialog.isShowing)
        assertEquals("提交成功，我们会在3个工作日处理", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun historySheetShowsTheSixRowTypesGroupedByTimeAndAnEmptyHistoryATip() {
        val zone = java.util.TimeZone.getDefault()
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"))
        try {
            server.createAccount("c3", "t-c3")
            server.setUser("c3", mapOf("name" to "赵先生", "avatar" to "http://img.example/c3.png"))
            server.setUser("agent", mapOf("name" to "王经理", "avatar" to "http://img.example/agent.png"))
            val chat = openChat("c3")
            assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.btn_chat_history).visibility)
            chat.findViewById<View>(R.id.btn_chat_history).performClick()
            for (i in 0 until 100) { app.idle(); if (!chat.isLoadingChatHistory) break; Thread.sleep(30) }
            app.idle()
            val sheet = chat.supportFragmentManager.findFragmentByTag("chatHistory") as ChatHistoryBottomSheet
            assertEquals("http://img.example/agent.png" to "http://img.example/c3.png", sheet.requireArguments().getString("selfAvatar") to sheet.requireArguments().getString("otherAvatar"))
            val list = sheet.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_chat_history)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            val rows = (0 until list.childCount).map { list.getChildAt(it) }
            // The adapter's six view types: text, house, phone (sent, received).
            assertEquals(listOf(1, 2, 3, 6, 5, 4), rows.map { list.adapter!!.getItemViewType(list.getChildAdapterPosition(it)) })
            val shown = rows.map { row -> row.all().filterIsInstance<TextView>().filter { it.visibility == View.VISIBLE }.map { it.text.toString() } }
            assertEquals(listOf("2024年5月20日 下午14:05", "王经理", "您好，这套房还在"), shown[0])
            assertEquals(listOf("赵先生", "能便宜点吗"), shown[1])
            assertEquals(listOf("王经理", "二手房", "阳光小区 3室", "城东 120㎡", "300万", "2.5万/㎡"), shown[2])
            assertEquals(listOf("2024年5月20日 下午14:15", "赵先生", "交换电话", "同意后对方可见您的号码"), shown[3])
            assertEquals(listOf("王经理", "我的电话", "13900000009"), shown[4])
            // A rental card hides its average price.
            assertEquals(listOf("赵先生", "租房", "河畔花园 1室", "城西 45㎡", "2800元/月"), shown[5])

            val empty = openChat("c1")
            assertEquals(View.GONE, empty.findViewById<View>(R.id.btn_chat_history).visibility)
            empty.findViewById<View>(R.id.btn_chat_history).performClick()
            for (i in 0 until 100) { app.idle(); if (!empty.isLoadingChatHistory) break; Thread.sleep(30) }
            assertEquals("暂无聊天记录", ShadowToast.getTextOfLatestToast())
            assertEquals(null, empty.supportFragmentManager.findFragmentByTag("chatHistory"))
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
    }

    private fun View.all(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    private inline fun <reified T : View> View.findViewsOfType(): List<T> = all().filterIsInstance<T>()
}
