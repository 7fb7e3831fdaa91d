package com.bralebex.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dszf.kryg.R
import com.netease.nimlib.server.ImServer
import com.netease.yunxin.kit.chatkit.ui.common.ChatUserCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ImChatDetailTest {
    private val server get() = ImServer.get()
    private lateinit var app: AppDriver
    private var chat: ActivityController<ImChatDetailActivity>? = null

    @Before
    fun started() {
        NimApplication.nimSdkInited = false
        ImServer.reset()
        ChatUserCache.getInstance().clear()
        server.createAccount("agent", "t-agent")
        server.setUser("agent", mapOf("name" to "王经理"))
        server.createAccount("c1", "t-c1")
        server.setUser("c1", mapOf("name" to "李女士", "mobile" to "13800000001"))
        app = AppDriver()
        app.call(9, "initSdkAfterAgreement")
        app.call(MainActivity.IM_CHAT_CHANNEL, "login", mapOf("accId" to "agent", "token" to "t-agent", "force" to false))
    }

    @After
    fun closed() {
        chat?.pause()?.stop()?.destroy()
        app.controller.pause().stop().destroy()
    }

    /** Opens the chat with target as Dart does (openChat) and shows the screen it starts. */
    private fun openChat(target: String): ImChatDetailActivity {
        app.call(MainActivity.IM_CHAT_CHANNEL, "openChat", mapOf("targetId" to target, "currentUserId" to "9", "userName" to "agent", "nick" to "王经理", "mobile" to "", "ext" to "", "isAdmin" to false, "chatMode" to 0))
        app.idle()
        val intent = shadowOf(app.activity).nextStartedActivity
        chat = Robolectric.buildActivity(ImChatDetailActivity::class.java, intent).setup()
        app.idle()
        return chat!!.get()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun rows(screen: ImChatDetailActivity): List<String> {
        val list = screen.findViewById<View>(R.id.chat_container) as ViewGroup
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return texts(list)
    }

    @Test
    fun chatShowsTheNameAndEarlierMessagesSendsAndReceivesText() {
        server.sendTextMessage("c1", "agent", "在吗")
        val screen = openChat("c1")
        assertEquals("李女士", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(rows(screen).containsAll(listOf("李女士", "在吗")))

        val bottom = (screen.supportFragmentManager.findFragmentById(R.id.chat_container) as com.netease.yunxin.kit.chatkit.ui.`fun`.page.fragment.FunChatP2PFragment).bottomLayout
        assertEquals(View.GONE, bottom.sendButton.visibility)
        bottom.inputView.setText("明天看房")
        assertEquals(View.VISIBLE, bottom.sendButton.visibility)
        bottom.sendButton.performClick()
        app.idle()
        assertEquals(listOf("在吗", "明天看房"), server.history("c1", "agent").map { it.text })
        assertEquals("", bottom.inputView.text.toString())

        server.sendTextMessage("c1", "agent", "好的")
        app.idle()
        assertTrue(rows(screen).containsAll(listOf("明天看房", "王经理", "好的")))
    }
}
