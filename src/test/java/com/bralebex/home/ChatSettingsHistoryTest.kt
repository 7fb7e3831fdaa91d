/*
 * Covers the chat settings page and the chat history sheet reached from the chat screen, against
 * the IM server. The settings test reads the name and department that openChat passed along. It
 * flips the remind and top switches, reads the server conversation back, and reopens the page from
 * the same intent. It then drives the report dialog through its input check and its delayed close
 * with passTime. The history test pins the default time zone, restoring it in finally. It lays the
 * sheet's list out tall enough to bind every row, then compares each row's view type and visible
 * texts.
 */
package com.bralebex.home

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.bralebex.home.AppDriver.Companion.textViews
import com.dszf.kryg.R
import com.netease.nimlib.server.ImServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatSettingsHistoryTest {
    private val server get() = ImServer.get()
    private lateinit var app: AppDriver

    @Before
    fun started() {
        app = ChatScreen.startedApp()
    }

    @After
    fun closed() = app.close()

    @Test
    fun settingsShowTheUserSwitchesChangeTheServerAndReportClosesAfterItsDelay() {
        // One message from c1 gives the agent exactly one server conversation, which the single()
        // calls below rely on.
        server.sendTextMessage("c1", "agent", "在吗")
        val chat = ChatScreen.openChat(app, "c1", "二手房一部")
        chat.findViewById<View>(R.id.btn_settings).performClick()
        val intent = shadowOf(chat).nextStartedActivity
        val settings = app.start(ChatSettingsActivity::class.java, intent)
        assertEquals("李女士" to "二手房一部", settings.findViewById<TextView>(R.id.tv_name).text.toString() to settings.findViewById<TextView>(R.id.tv_dept).text.toString())
        val remind = settings.findViewById<SwitchCompat>(R.id.switch_remind)
        val top = settings.findViewById<SwitchCompat>(R.id.switch_top)
        // Remind starts checked while the conversation is not muted, so the switch is the inverse
        // of the mute flag. Top starts unchecked.
        assertTrue(remind.isChecked && !top.isChecked)
        top.performClick()
        app.idle()
        remind.performClick()
        app.idle()
        val conversation = server.getConversations("agent").single()
        // Turning remind off set mute on the server, and turning top on set stickTop.
        assertTrue(conversation.stickTop && conversation.mute)

        // A new page from the same intent reads the server's new state, so the switches open
        // flipped.
        val again = app.start(ChatSettingsActivity::class.java, intent)
        assertTrue(!again.findViewById<SwitchCompat>(R.id.switch_remind).isChecked && again.findViewById<SwitchCompat>(R.id.switch_top).isChecked)
        // Both switches turned back before either write has answered: both writes are sent.
        again.findViewById<View>(R.id.switch_top).performClick()
        again.findViewById<View>(R.id.switch_remind).performClick()
        app.idle()
        // Both writes reached the server, even though the second click came before the first
        // write's idle.
        assertFalse(server.getConversations("agent").single().let { it.stickTop || it.mute })

        again.findViewById<View>(R.id.btn_report).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val root = dialog.window!!.decorView
        val submit = textViews(root).single { it.text.toString() == "提交" }
        val input = textViews(root).filterIsInstance<EditText>().single()
        // Input of only spaces is rejected with a toast, and the dialog stays open.
        input.setText("   ")
        submit.performClick()
        assertEquals("请输入", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        input.setText("骚扰信息")
        submit.performClick()
        // While submitting, the button shows its busy text and is disabled, so a second submit
        // cannot be made.
        assertEquals("提交中..." to false, submit.text.toString() to submit.isEnabled)
        // The dialog closes between 1900 and 2100 ms after the submit, then a toast confirms.
        app.passTime(1900)
        assertTrue(dialog.isShowing)
        app.passTime(200)
        assertFalse(dialog.isShowing)
        assertEquals("提交成功，我们会在3个工作日处理", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun historySheetShowsTheSixRowTypesGroupedByTimeAndAnEmptyHistoryATip() {
        val zone = java.util.TimeZone.getDefault()
        // A fixed zone makes the formatted time headers on the rows the same on every machine.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"))
        try {
            server.createAccount("c3", "t-c3")
            server.setUser("c3", mapOf("name" to "赵先生", "avatar" to "http://img.example/c3.png"))
            server.setUser("agent", mapOf("name" to "王经理", "avatar" to "http://img.example/agent.png"))
            val chat = ChatScreen.openChat(app, "c3")
            // c3 has history, so the button shows. For c1 it is GONE (checked below).
            assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.btn_chat_history).visibility)
            chat.findViewById<View>(R.id.btn_chat_history).performClick()
            // The history is loaded off the main thread; settle waits until the loading flag
            // clears.
            app.settle { !chat.isLoadingChatHistory }
            val sheet = chat.supportFragmentManager.findFragmentByTag("chatHistory") as ChatHistoryBottomSheet
            // Both users' avatars reach the sheet as arguments, self first.
            assertEquals("http://img.example/agent.png" to "http://img.example/c3.png", sheet.requireArguments().getString("selfAvatar") to sheet.requireArguments().getString("otherAvatar"))
            val list = sheet.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_chat_history)
            // A 4000-pixel height leaves room for all six rows, so each is a laid-out child.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            val rows = (0 until list.childCount).map { list.getChildAt(it) }
            // The adapter's six view types: text, house, phone (sent, received).
            assertEquals(listOf(1, 2, 3, 6, 5, 4), rows.map { list.adapter!!.getItemViewType(list.getChildAdapterPosition(it)) })
            val shown = rows.map { row -> textViews(row).filter { it.visibility == View.VISIBLE }.map { it.text.toString() } }
            // Only the first and fourth rows show a time header, so rows after the first in a
            // group share the header.
            assertEquals(listOf("2024年5月20日 下午14:05", "王经理", "您好，这套房还在"), shown[0])
            assertEquals(listOf("赵先生", "能便宜点吗"), shown[1])
            assertEquals(listOf("王经理", "二手房", "阳光小区 3室", "城东 120㎡", "300万", "2.5万/㎡"), shown[2])
            assertEquals(listOf("2024年5月20日 下午14:15", "赵先生", "交换电话", "同意后对方可见您的号码"), shown[3])
            assertEquals(listOf("王经理", "我的电话", "13900000009"), shown[4])
            // A rental card hides its average price.
            assertEquals(listOf("赵先生", "租房", "河畔花园 1室", "城西 45㎡", "2800元/月"), shown[5])

            val empty = ChatScreen.openChat(app, "c1")
            assertEquals(View.GONE, empty.findViewById<View>(R.id.btn_chat_history).visibility)
            // Clicking the hidden button still runs its handler: it loads, finds no history, shows
            // a toast and adds no sheet.
            empty.findViewById<View>(R.id.btn_chat_history).performClick()
            app.settle { !empty.isLoadingChatHistory }
            assertEquals("暂无聊天记录", ShadowToast.getTextOfLatestToast())
            assertEquals(null, empty.supportFragmentManager.findFragmentByTag("chatHistory"))
        } finally {
            // Restoring the zone in finally keeps the pinned zone from leaking into other tests,
            // even when an assertion fails.
            java.util.TimeZone.setDefault(zone)
        }
    }
}
