/*
 * Tests the chat screen's phone features against a local AppBackend web service and the in-process
 * ImServer. Each test starts an app with no account, then logs in and opens a chat through
 * ChatScreen. It clicks buttons on ImChatDetailActivity and waits with app.settle for busy flags
 * or shown text to change. Backend failures come from reloading AppBackend with the example JSON
 * whose fail list names an endpoint, and closed() reloads the unchanged data afterwards. Dialling
 * is checked through the next started ACTION_DIAL intent.
 */
package com.bralebex.home

import android.content.Intent
import android.view.View
import com.bralebex.backend.AppBackend
import com.bralebex.home.AppDriver.Companion.textViews
import com.bralebex.home.AppDriver.Companion.texts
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
    /**
     * Read from the working directory for each test instance; this raw JSON text is what
     * AppBackend.load receives and what the failure tests rewrite.
     */
    private val data = String(Files.readAllBytes(Paths.get("examples/app_backend.json")))

    @Before
    fun started() {
        app = ChatScreen.startedApp(account = null)
    }

    @After
    fun closed() {
        app.close()
        AppBackend.load(data)
    }

    /** Logs in as me and opens the chat with target as Dart does, once its business context is in. */
    private fun openChat(me: String, target: String): ImChatDetailActivity {
        ChatScreen.login(app, me)
        return ChatScreen.openChat(app, target)
    }

    /**
     * The tel: URI of the next started activity if it is a dial intent, else null; each call takes
     * one entry off the started-activity queue.
     */
    private fun dialled(screen: ImChatDetailActivity): String? =
        shadowOf(screen).nextStartedActivity?.takeIf { it.action == Intent.ACTION_DIAL }?.data?.toString()

    /** The customer's device agreeing, as its card's button posts it. */
    private fun customerAgrees() {
        // Posts the customer card's form fields, from c1 to agent, to the backend's sendPhoneDone
        // action and requires HTTP 200.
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
        // The button is disabled while sending, so the second click sends nothing more and only
        // one card reaches the history.
        button.performClick()
        assertFalse(button.isEnabled)
        button.performClick()
        app.settle { !screen.isSendingPhoneRequest }
        assertTrue(button.isEnabled)
        assertEquals("发送成功，请等待对方同意", ShadowToast.getTextOfLatestToast())
        assertEquals(1, server.history("agent", "c1").count { it.text == "[要电话]" })

        // Asking again after the card went out shows a different toast and sends no second card.
        button.performClick()
        app.settle { !screen.isSendingPhoneRequest }
        assertEquals("已发送，请等待对方同意", ShadowToast.getTextOfLatestToast())
        assertEquals(1, server.history("agent", "c1").count { it.text == "[要电话]" })

        // Once the customer agrees, the done card reaches the asker and its button dials; so does asking again.
        customerAgrees()
        app.settle { "客户电话：13800000001" in texts(ChatScreen.messageList(screen)) }
        ChatScreen.messageList(screen).findViewById<View>(R.id.call_btn).performClick()
        assertEquals("tel:13800000001", dialled(screen))
        // After agreement, asking again dials the agreed number directly instead of sending a
        // card.
        button.performClick()
        app.settle { !screen.isSendingPhoneRequest }
        assertEquals("tel:13800000001", dialled(screen))
    }

    @Test
    fun theCustomerAgreesOnTheCardAndAFailedAgreeCanBeRetried() {
        // c1 receives a type 1000 custom message from agent, which is shown as the asking card
        // with an agree button.
        server.sendCustomMessage("agent", "c1", "[要电话]", """{"type":1000,"data":{"title":"","content":"","fromUserid":"agent","toUserid":"c1"}}""")
        // With sendPhoneDone set to fail, the first agree shows the error toast and re-enables the
        // button for a retry.
        AppBackend.load(data.replace("\"fail\": []", "\"fail\": [\"sendPhoneDone\"]"))
        val screen = openChat("c1", "agent")
        assertTrue(texts(ChatScreen.messageList(screen)).contains("是否同意我帮您找房？"))
        val agree = textViews(ChatScreen.messageList(screen)).first { it.text.toString() == "同意" }
        agree.performClick()
        app.settle { agree.isEnabled }
        // The web service's message comes backslash-u encoded and is shown decoded.
        assertEquals("服务异常", ShadowToast.getTextOfLatestToast())

        AppBackend.load(data)
        agree.performClick()
        // With the backend restored the agree succeeds: the button changes label and stays
        // disabled, one reply card goes back, and the asking message's client id is saved in
        // readList.
        app.settle { agree.text == "已同意" }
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
        // A loading dialog shows while the private number is requested and is dropped once it
        // arrives.
        assertTrue(texts(screen.privatePhoneLoadingDialog!!.window!!.decorView).contains("正在建立连接…"))
        app.settle { !screen.isRequestingPrivatePhone }
        assertNull(screen.privatePhoneLoadingDialog)
        // A confirmation dialog comes before dialling, and confirming dials the private number.
        val confirm = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(confirm).contains("是否拨打客户隐私号码：17100000001？"))
        assertTrue(app.tap(confirm, "确定"))
        assertEquals("tel:17100000001", dialled(screen))

        // Failing the getBindPrivatePhone path makes the next click show the error toast instead
        // of the dialog.
        AppBackend.load(data.replace("\"fail\": []", "\"fail\": [\"app/cusSource/getBindPrivatePhone\"]"))
        button.performClick()
        app.settle { !screen.isRequestingPrivatePhone }
        assertEquals("服务异常", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun onlyAPhoneNumberDials() {
        val screen = openChat("agent", "c1")
        // Spaces, brackets and dashes are stripped before dialling.
        screen.dialMobile(" (010) 555-1234 ")
        assertEquals("tel:0105551234", dialled(screen))
        // Input that is too short, has letters or holds a line break is refused with a toast and
        // no dial intent.
        for (text in listOf("12", "abc", "138 0000\n0001")) {
            screen.dialMobile(text)
            assertNull(dialled(screen))
            assertEquals("号码格式不正确", ShadowToast.getTextOfLatestToast())
        }
    }
}
