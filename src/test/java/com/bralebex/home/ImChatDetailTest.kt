package com.bralebex.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralebex.backend.AppBackend
import com.dszf.kryg.R
import java.nio.file.Files
import java.nio.file.Paths
import com.netease.nimlib.server.ImServer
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
        app = ChatScreen.startedApp()
        app.call(MainActivity.IM_CHAT_CHANNEL, "login", mapOf("accId" to "agent", "token" to "t-agent", "force" to false))
    }

    @After
    fun closed() {
        chat?.pause()?.stop()?.destroy()
        app.controller.pause().stop().destroy()
    }

    /** Opens the chat with target as Dart does (openChat) and shows the screen it starts. */
    private fun openChat(target: String, chatType: String = "person"): ImChatDetailActivity {
        app.call(MainActivity.IM_CHAT_CHANNEL, "openChat", mapOf("targetId" to target, "currentUserId" to "9", "userName" to "agent", "nick" to "王经理", "mobile" to "", "ext" to "", "isAdmin" to false, "chatMode" to 0))
        app.idle()
        // The type the conversation list gave Dart (a blank one counts as a company chat).
        val intent = shadowOf(app.activity).nextStartedActivity.putExtra("chatType", chatType)
        chat = Robolectric.buildActivity(ImChatDetailActivity::class.java, intent).setup()
        val screen = chat!!.get()
        // The business context comes from the backend on IO threads.
        for (i in 0 until 100) {
            app.idle()
            if (screen.hasColleagueJudgeResult && !screen.isLoadingBusinessContext) break
            Thread.sleep(30)
        }
        app.idle()
        return screen
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tapIn(view: View, text: String): Boolean = when {
        view is TextView && view.text.toString() == text -> view.performClick()
        view is ViewGroup -> (0 until view.childCount).any { tapIn(view.getChildAt(it), text) }
        else -> false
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

    @Test
    fun aRowAttachedToTheListShowsTheAvatarPlaceholder() {
        server.sendTextMessage("c1", "agent", "在吗")
        val screen = openChat("c1")
        rows(screen)
        val list = (screen.supportFragmentManager.findFragmentById(R.id.chat_container) as com.netease.yunxin.kit.chatkit.ui.`fun`.page.fragment.FunChatP2PFragment).recyclerView
        val avatar = list.getChildAt(0).findViewById<android.widget.ImageView>(com.netease.yunxin.kit.chatkit.ui.R.id.otherUserAvatar)
        assertEquals(R.drawable.icon_zwtx, shadowOf(avatar.drawable).createdFromResId)
    }

    @Test
    fun customCardsRenderWithTheirFieldsAndTheHouseCardOpensTheHouse() {
        server.sendCustomMessage("c1", "agent", "[要电话]", """{"type":1000,"data":{"title":"交换电话","content":"同意后对方可见您的号码","fromUserid":"c1","toUserid":"agent"}}""")
        server.sendCustomMessage("c1", "agent", "[电话]", """{"type":1001,"data":{"content":"13800000001","fromUserid":"c1","toUserid":"agent"}}""")
        app.call(MainActivity.IM_CHAT_CHANNEL, "sendHouseCard", mapOf("targetId" to "c1", "card" to mapOf("fyID" to "88", "fyFrom" to "0", "title" to "阳光小区 3室", "subTitle" to "城东 120㎡", "priceStr" to "300万", "avprice" to "2.5万/㎡")))
        val screen = openChat("c1")
        val shown = rows(screen)
        assertTrue(shown.toString(), shown.containsAll(listOf("交换电话", "同意后对方可见您的号码", "客户电话：13800000001", "二手房", "阳光小区 3室", "城东 120㎡", "300万", "2.5万/㎡")))
        val cover = screen.findViewById<android.widget.ImageView>(R.id.my_img)
        assertEquals(R.drawable.img_default, shadowOf(cover.drawable).createdFromResId)

        screen.findViewById<View>(R.id.my_whole).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(ChatHouseDetailActivity::class.java.name, opened.component?.className)
        assertEquals("88" to "1", opened.getStringExtra("houseId") to opened.getStringExtra("houseType"))
    }

    @Test
    fun callTheCustomerAsksFirstThenDials() {
        val screen = openChat("c1")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.chat_action_bar).visibility)
        screen.findViewById<View>(R.id.btn_call_customer).performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("拨打电话", "确定要拨打：13800000001 吗？", "取消")))
        assertTrue(tapIn(dialog.window!!.decorView, "确定"))
        val dial = shadowOf(screen).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_DIAL to "tel:13800000001", dial.action to dial.data.toString())
    }

    private fun shown(screen: ImChatDetailActivity, id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun businessContextDecidesColleagueAndButtonsAndFailuresLeaveTheDefaults() {
        server.createAccount("c2", "t-c2")
        val customer = openChat("c1")
        assertEquals(listOf(false, true, "13800000001", "5101", "买房客户"),
            listOf(customer.isColleague, customer.canShowPrivatePhone, customer.chatMobile, customer.fiveTenUserId, customer.fiveTenTypeName))
        assertEquals(listOf(true, true, true, false), listOf(R.id.btn_call_customer, R.id.btn_private_phone, R.id.btn_request_phone, R.id.btn_chat_history).map { shown(customer, it) })
        chat?.pause()?.stop()?.destroy()

        val colleague = openChat("c2")
        assertEquals(listOf(true, false, false), listOf(colleague.isColleague, colleague.canShowPrivatePhone, colleague.hasChatHistoryAction))
        assertEquals(listOf(false, false), listOf(R.id.btn_private_phone, R.id.btn_request_phone).map { shown(colleague, it) })
        chat?.pause()?.stop()?.destroy()

        // The backend fails: the judge falls back to the chat type (a person is no colleague), no private number.
        AppBackend.load(String(Files.readAllBytes(Paths.get("examples/app_backend.json"))).replace("\"fail\": []", "\"fail\": [\"app/common/judgeIsColleague\", \"app/pushHouse/cdj/selectServiceEndDate\"]"))
        server.setUser("c1", mapOf("name" to "李女士", "mobile" to "13800000001", "serverExtension" to """{"userType":"1"}"""))
        val failed = openChat("c1")
        assertEquals(listOf(true, true, false), listOf(failed.hasColleagueJudgeResult, failed.isColleague, failed.canShowPrivatePhone))
        AppBackend.start(Paths.get("examples/app_backend.json"))
    }

    @Test
    fun morePanelShootChoiceTakesAPicture() {
        val screen = openChat("c1")
        assertTrue(tapIn(screen.window.decorView, "＋"))
        assertTrue(tapIn(screen.window.decorView, "拍摄"))
        assertTrue(tapIn(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView, "拍照"))
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).nextStartedActivity.action)
    }

    @Test
    fun sfeBlockerStopsBlockedTextToCustomersOnly() {
        val customer = openChat("c1")
        val bottom = (customer.supportFragmentManager.findFragmentById(R.id.chat_container) as com.netease.yunxin.kit.chatkit.ui.`fun`.page.fragment.FunChatP2PFragment).bottomLayout
        for (text in listOf("#小程序：//pages/house?id=1", "来510房产网看看")) {
            bottom.inputView.setText(text)
            bottom.sendButton.performClick()
            app.idle()
        }
        assertTrue(server.history("agent", "c1").isEmpty())
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView).contains("禁止向客户发送违规信息，该消息已屏蔽不向客户发送"))
        chat?.pause()?.stop()?.destroy()

        server.createAccount("c2", "t-c2")
        val colleague = openChat("c2")
        val bar = (colleague.supportFragmentManager.findFragmentById(R.id.chat_container) as com.netease.yunxin.kit.chatkit.ui.`fun`.page.fragment.FunChatP2PFragment).bottomLayout
        bar.inputView.setText("来510房产网看看")
        bar.sendButton.performClick()
        app.idle()
        assertEquals(listOf("来510房产网看看"), server.history("agent", "c2").map { it.text })
    }
}
