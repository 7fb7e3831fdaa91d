package com.bralebex.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.bralebex.backend.AppBackend
import com.dszf.kryg.R
import com.netease.nimlib.server.ImServer
import com.netease.yunxin.kit.chatkit.ui.common.ChatUserCache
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
import java.nio.file.Paths
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatSettingsHistoryTest {
    private val server get() = ImServer.get()
    private lateinit var app: AppDriver
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun started() {
        NimApplication.nimSdkInited = false
        ImServer.reset()
        ChatUserCache.getInstance().clear()
        server.createAccount("agent", "t-agent")
        server.setUser("agent", mapOf("name" to "王经理"))
        server.createAccount("c1", "t-c1")
        server.setUser("c1", mapOf("name" to "李女士", "mobile" to "13800000001"))
        AppBackend.start(Paths.get("examples/app_backend.json"))
        AppDriver.storeSession("tok-9", "9")
        app = AppDriver()
        app.call(9, "initSdkAfterAgreement")
        app.call(MainActivity.IM_CHAT_CHANNEL, "login", mapOf("accId" to "agent", "token" to "t-agent", "force" to false))
    }

    @After
    fun closed() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        app.controller.pause().stop().destroy()
    }

    private fun openChat(target: String): ImChatDetailActivity {
        app.call(MainActivity.IM_CHAT_CHANNEL, "openChat", mapOf("targetId" to target, "currentUserId" to "9", "userName" to "agent", "nick" to "王经理", "mobile" to "", "ext" to "", "isAdmin" to false, "chatMode" to 0))
        app.idle()
        val intent = shadowOf(app.activity).nextStartedActivity.putExtra("chatType", "person").putExtra("targetDept", "二手房一部")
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
        val chat = openChat("c1")
        chat.findViewById<View>(R.id.btn_settings).performClick()
        val intent = shadowOf(chat).nextStartedActivity
        val settings = start(ChatSettingsActivity::class.java, intent)
        assertEquals("李女士" to "二手房一部", settings.findViewById<TextView>(R.id.tv_name).text.toString() to settings.findViewById<TextView>(R.id.tv_dept).text.toString())
        val remind = settings.findViewById<SwitchCompat>(R.id.switch_remind)
        val top = settings.findViewById<SwitchCompat>(R.id.switch_top)
        assertTrue(remind.isChecked && !top.isChecked)
        top.performClick()
        app.idle()
        remind.performClick()
        app.idle()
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

    private fun View.all(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    private inline fun <reified T : View> View.findViewsOfType(): List<T> = all().filterIsInstance<T>()
}
