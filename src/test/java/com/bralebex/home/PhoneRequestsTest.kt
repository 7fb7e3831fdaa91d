package com.bralebex.home

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralebex.backend.AppBackend
import com.dszf.kryg.R
import com.netease.nimlib.server.ImServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths

/** The chat screen's phone jobs: asking for the phone, agreeing on the card, the private number, dialling. */
@RunWith(RobolectricTestRunner::class)
class PhoneRequestsTest {
    private val server get() = ImServer.get()
    private lateinit var app: AppDriver
    private var chat: ActivityController<ImChatDetailActivity>? = null
    private val data = String(Files.readAllBytes(Paths.get("examples/app_backend.json")))

    @Before
    fun started() {
        app = ChatScreen.startedApp()
    }

    @After
    fun closed() {
        chat?.pause()?.stop()?.destroy()
        app.controller.pause().stop().destroy()
        AppBackend.load(data)
    }

    /** Logs in as me and opens the chat with target as Dart does, once its business context is in. */
    private fun openChat(me: String, target: String): ImChatDetailActivity {
        app.call(MainActivity.IM_CHAT_CHANNEL, "login", mapOf("accId" to me, "token" to "t-$me", "force" to false))
        app.call(MainActivity.IM_CHAT_CHANNEL, "openChat", mapOf("targetId" to target, "currentUserId" to "9", "userName" to me, "nick" to me, "mobile" to "", "ext" to "", "isAdmin" to false, "chatMode" to 0))
        app.idle()
        val intent = shadowOf(app.activity).nextStartedActivity.putExtra("chatType", "person")
        chat = Robolectric.buildActivity(ImChatDetailActivity::class.java, intent).setup()
        return chat!!.get().also { screen -> settle { screen.hasColleagueJudgeResult && !screen.isLoadingBusinessContext } }
    }

    /** Runs the main looper until done holds (work on IO threads and the backend's answers). */
    private fun settle(done: () -> Boolean) {
        for (i in 0 until 100) {
            app.idle()
            if (done()) break
            Thread.sleep(30)
        }
        app.idle()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun list(screen: ImChatDetailActivity): View = (screen.findViewById<View>(R.id.chat_container) as ViewGroup).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    private fun dialled(screen: ImChatDetailActivity): String? =
        shadowOf(screen).nextStartedActivity?.takeIf { it.action == Intent.ACTION_DIAL }?.data?.toString()

    /** The customer's device agreeing, as its card's button posts it. */
    private fun customerAgrees() {
        val conn = URL("http://127.0.0.1:${AppBackend.PORT}/index.php?m=webservice&c=im&a=sendPhoneDone").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write("fromUserid=c1&toUserid=agent".toByteArray()) }
        assertEquals(200, conn.responseCode)
    }

    @Test
    fun askingForThePhoneSendsTheCardOnceWaitsThenDialsTheAgreedNumber() {
        val screen = openChat("agent", "c1")
        val button = screen.findViewById<View>(R.id.btn_request_phone)
        button.performClick()
        assertFalse(button.isEnabled)
        button.performClick()
        settle { !screen.isSendingPhoneRequest }
        assertTrue(button.isEnabled)
        assertEquals("发送成功，请等待对方同意", ShadowToast.getTextOfLatestToast())
        assertEquals(1, server.history("agent", "c1").count { it.text == "[要电话]" })

        button.performClick()
        settle { !screen.isSendingPhoneRequest }
        assertEquals("已发送，请等待对方同意", ShadowToast.getTextOfLatestToast())
        assertEquals(1, server.history("agent", "c1").count { it.text == "[要电话]" })

        // Once the customer agrees, the done card reaches the asker and its button dials; so does asking again.
        customerAgrees()
        settle { find(list(screen), "客户电话：13800000001") != null }
        list(screen).findViewById<View>(R.id.call_btn).performClick()
        assertEquals("tel:13800000001", dialled(screen))
        button.performClick()
        settle { !screen.isSendingPhoneRequest }
        assertEquals("tel:13800000001", dialled(screen))
    }

    @Test
    fun theCustomerAgreesOnTheCardAndAFailedAgreeCanBeRetried() {
        server.sendCustomMessage("agent", "c1", "[要电话]", """{"type":1000,"data":{"title":"","content":"","fromUserid":"agent","toUserid":"c1"}}""")
        AppBackend.load(data.replace("\"fail\": []", "\"fail\": [\"sendPhoneDone\"]"))
        val screen = openChat("c1", "agent")
        assertTrue(texts(list(screen)).contains("是否同意我帮您找房？"))
        val agree = find(list(screen), "同意")!!
        agree.performClick()
        settle { agree.isEnabled }
        // The web service's message comes backslash-u encoded and is shown decoded.
        assertEquals("服务异常", ShadowToast.getTextOfLatestToast())

        AppBackend.load(data)
        agree.performClick()
        settle { agree.text == "已同意" }
        assertFalse(agree.isEnabled)
        assertEquals(1, server.history("agent", "c1").count { it.text == "[电话]" })
        val saved = screen.getSharedPreferences("im_phone_request_state", 0).getStringSet("readList", null)
        assertEquals(setOf(server.history("agent", "c1").first { it.text == "[要电话]" }.messageClientId), saved)
    }

    @Test
    fun thePrivateNumberLoadsThenAsksThenDialsAndAFailureShowsTheMessage() {
        val screen = openChat("agent", "c1")
        val button = screen.findViewById<View>(R.id.btn_private_phone)
        assertTrue(screen.canShowPrivatePhone && button.visibility == View.VISIBLE)
        button.performClick()
        assertTrue(texts(screen.privatePhoneLoadingDialog!!.window!!.decorView).contains("正在建立连接…"))
        settle { !screen.isRequestingPrivatePhone }
        assertNull(screen.privatePhoneLoadingDialog)
        val confirm = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(confirm).contains("是否拨打客户隐私号码：17100000001？"))
        find(confirm, "确定")!!.performClick()
        assertEquals("tel:17100000001", dialled(screen))

        AppBackend.load(data.replace("\"fail\": []", "\"fail\": [\"app/cusSource/getBindPrivatePhone\"]"))
        button.performClick()
        settle { !screen.isRequestingPrivatePhone }
        assertEquals("服务异常", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun onlyAPhoneNumberDials() {
        val screen = openChat("agent", "c1")
        screen.dialMobile(" (010) 555-1234 ")
        assertEquals("tel:0105551234", dialled(screen))
        for (text in listOf("12", "abc", "138 0000\n0001")) {
            screen.dialMobile(text)
            assertNull(dialled(screen))
            assertEquals("号码格式不正确", ShadowToast.getTextOfLatestToast())
        }
    }
}
