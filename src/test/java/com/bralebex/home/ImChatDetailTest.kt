/*
 * Exercises ImChatDetailActivity end to end: ChatScreen opens chats on an app it starts, ImServer
 * injects and records messages, and texts() reads what the screen shows. The tests cover the title
 * and history, sending and receiving text, rendering custom cards and following the house card,
 * the call confirmation, the colleague and button flags that come from AppBackend answers, the
 * service end-date rule, camera and album picks, and blocking of sends to customers. One test
 * swaps the backend answers and restores them at its end.
 */
package com.bralebex.home

import android.view.View
import android.widget.TextView
import com.bralebex.backend.AppBackend
import com.bralebex.home.AppDriver.Companion.texts
import com.dszf.kryg.R
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType
import java.io.File
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths
import com.netease.nimlib.server.ImServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImChatDetailTest {
    private val server get() = ImServer.get()
    private lateinit var app: AppDriver

    @Before
    fun started() {
        // A fresh started app for each test, closed again in @After.
        app = ChatScreen.startedApp()
    }

    @After
    fun closed() = app.close()

    /**
     * Flattens every text shown in the screen's message list into one list.
     */
    private fun rows(screen: ImChatDetailActivity) = texts(ChatScreen.messageList(screen))

    @Test
    fun chatShowsTheNameAndEarlierMessagesSendsAndReceivesText() {
        // Sent before the screen opens, so it must appear as history.
        server.sendTextMessage("c1", "agent", "在吗")
        val screen = ChatScreen.openChat(app, "c1")
        assertEquals("李女士", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(rows(screen).containsAll(listOf("李女士", "在吗")))

        val bottom = ChatScreen.chatFragment(screen).bottomLayout
        // The send button stays hidden until the input holds text.
        assertEquals(View.GONE, bottom.sendButton.visibility)
        bottom.inputView.setText("明天看房")
        assertEquals(View.VISIBLE, bottom.sendButton.visibility)
        bottom.sendButton.performClick()
        app.idle()
        // The server keeps both texts in order, so the typed text was really sent.
        assertEquals(listOf("在吗", "明天看房"), server.history("c1", "agent").map { it.text })
        // The input is cleared after a successful send.
        assertEquals("", bottom.inputView.text.toString())

        server.sendTextMessage("c1", "agent", "好的")
        app.idle()
        // The incoming reply shows up without reopening the screen, together with agent's own
        // display name.
        assertTrue(rows(screen).containsAll(listOf("明天看房", "王经理", "好的")))
    }

    @Test
    fun aRowAttachedToTheListShowsTheAvatarPlaceholder() {
        server.sendTextMessage("c1", "agent", "在吗")
        val screen = ChatScreen.openChat(app, "c1")
        // Called only for its effect on the list before child 0 is read; the return value is
        // unused.
        ChatScreen.messageList(screen)
        val list = ChatScreen.chatFragment(screen).recyclerView
        val avatar = list.getChildAt(0).findViewById<android.widget.ImageView>(com.netease.yunxin.kit.chatkit.ui.R.id.otherUserAvatar)
        // The other side's avatar shows the icon_zwtx placeholder drawable.
        assertEquals(R.drawable.icon_zwtx, shadowOf(avatar.drawable).createdFromResId)
    }

    @Test
    fun customCardsRenderWithTheirFieldsAndTheHouseCardOpensTheHouse() {
        // Custom messages carry JSON with a numeric type and a data map; each card renders fields
        // taken from that map.
        server.sendCustomMessage("c1", "agent", "[要电话]", """{"type":1000,"data":{"title":"交换电话","content":"同意后对方可见您的号码","fromUserid":"c1","toUserid":"agent"}}""")
        server.sendCustomMessage("c1", "agent", "[电话]", """{"type":1001,"data":{"content":"13800000001","fromUserid":"c1","toUserid":"agent"}}""")
        // The house card is sent through the channel with fyFrom "0".
        app.call(MainActivity.IM_CHAT_CHANNEL, "sendHouseCard", mapOf("targetId" to "c1", "card" to mapOf("fyID" to "88", "fyFrom" to "0", "title" to "阳光小区 3室", "subTitle" to "城东 120㎡", "priceStr" to "300万", "avprice" to "2.5万/㎡")))
        val screen = ChatScreen.openChat(app, "c1")
        val shown = rows(screen)
        // The phone card shows its content after a label, and the house card adds a type label to
        // its own fields. On failure, the message prints every row.
        assertTrue(shown.toString(), shown.containsAll(listOf("交换电话", "同意后对方可见您的号码", "客户电话：13800000001", "二手房", "阳光小区 3室", "城东 120㎡", "300万", "2.5万/㎡")))
        val cover = screen.findViewById<android.widget.ImageView>(R.id.my_img)
        // The card carries no image field, so the cover falls back to img_default.
        assertEquals(R.drawable.img_default, shadowOf(cover.drawable).createdFromResId)

        screen.findViewById<View>(R.id.my_whole).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(ChatHouseDetailActivity::class.java.name, opened.component?.className)
        // fyID becomes houseId, and fyFrom "0" is opened as houseType "1".
        assertEquals("88" to "1", opened.getStringExtra("houseId") to opened.getStringExtra("houseType"))
    }

    @Test
    fun callTheCustomerAsksFirstThenDials() {
        val screen = ChatScreen.openChat(app, "c1")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.chat_action_bar).visibility)
        screen.findViewById<View>(R.id.btn_call_customer).performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // The call button first opens a confirmation dialog that quotes c1's mobile.
        assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("拨打电话", "确定要拨打：13800000001 吗？", "取消")))
        assertTrue(app.tap(dialog.window!!.decorView, "确定"))
        val dial = shadowOf(screen).nextStartedActivity
        // Confirming starts ACTION_DIAL with a tel: URI, so the user still has to place the call.
        assertEquals(android.content.Intent.ACTION_DIAL to "tel:13800000001", dial.action to dial.data.toString())
    }

    /**
     * True only when the view's visibility is exactly VISIBLE.
     */
    private fun shown(screen: ImChatDetailActivity, id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun businessContextDecidesColleagueAndButtonsAndFailuresLeaveTheDefaults() {
        // c2 needs an account before a chat with it can be opened.
        server.createAccount("c2", "t-c2")
        val customer = ChatScreen.openChat(app, "c1")
        // The customer is no colleague, may see a private phone, and carries c1's mobile and the
        // business ids the backend returned.
        assertEquals(listOf(false, true, "13800000001", "5101", "买房客户"),
            listOf(customer.isColleague, customer.canShowPrivatePhone, customer.chatMobile, customer.fiveTenUserId, customer.fiveTenTypeName))
        // For a customer every action button is shown except chat history.
        assertEquals(listOf(true, true, true, false, true), listOf(R.id.btn_call_customer, R.id.btn_private_phone, R.id.btn_request_phone, R.id.btn_chat_history, R.id.btn_customer_detail).map { shown(customer, it) })

        val colleague = ChatScreen.openChat(app, "c2")
        assertEquals(listOf(true, false, false), listOf(colleague.isColleague, colleague.canShowPrivatePhone, colleague.hasChatHistoryAction))
        // A colleague gets none of the customer-only buttons.
        assertEquals(listOf(false, false, false), listOf(R.id.btn_private_phone, R.id.btn_request_phone, R.id.btn_customer_detail).map { shown(colleague, it) })

        // The backend fails: the judge falls back to the chat type (a person is no colleague), no private number.
        AppBackend.load(String(Files.readAllBytes(Paths.get("examples/app_backend.json"))).replace("\"fail\": []", "\"fail\": [\"app/common/judgeIsColleague\", \"app/pushHouse/cdj/selectServiceEndDate\"]"))
        // With userType "1" on c1, the fallback judges from the chat type and now expects a
        // colleague.
        server.setUser("c1", mapOf("name" to "李女士", "mobile" to "13800000001", "serverExtension" to """{"userType":"1"}"""))
        val failed = ChatScreen.openChat(app, "c1")
        assertEquals(listOf(true, true, false), listOf(failed.hasColleagueJudgeResult, failed.isColleague, failed.canShowPrivatePhone))
        // Restores the backend answers from the file for later tests; this line is not reached if
        // an assertion above fails.
        AppBackend.start(Paths.get("examples/app_backend.json"))
    }

    @Test
    fun aServiceIsActiveThroughItsEndDateAndNotWithoutAReadableOne() {
        val today = java.time.LocalDate.now()
        // Yesterday is inactive, and a time late today is still active. A blank value, an
        // impossible date such as 30 February, and a day-first format all count as unreadable, so
        // they are inactive.
        assertEquals(
            listOf(false, true, true, false, false, false),
            listOf("${today.minusDays(1)}", "$today 23:59:59", "${today.plusYears(1)}", " ", "2999-02-30", "31/12/2999")
                .map { ImChatDetailActivity.isActiveService("1", it) }
        )
    }

    @Test
    fun morePanelShootChoiceTakesAPicture() {
        val screen = ChatScreen.openChat(app, "c1")
        assertTrue(app.tap(screen.window.decorView, "＋"))
        assertTrue(app.tap(screen.window.decorView, "拍摄"))
        assertTrue(app.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView, "拍照"))
        // Choosing to take a photo starts ACTION_IMAGE_CAPTURE.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).nextStartedActivity.action)
    }

    @Test
    fun anAlbumPickIsSentAsAnImageThatReachesTheCustomer() {
        val screen = ChatScreen.openChat(app, "c1")
        assertTrue(app.tap(screen.window.decorView, "＋"))
        assertTrue(app.tap(screen.window.decorView, "相册"))
        val photo = File(screen.cacheDir, "room.jpg").apply { writeBytes(FrontCameraDevice.sceneJpeg) }
        // Waits until the picked file has been sent from the screen.
        assertTrue(ChatScreen.awaitSend(app, screen) { app.answerFilePicker(listOf(photo), screen) })
        val received = server.history("c1", "agent").single()
        assertEquals(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE, received.messageType)
        // The bytes downloaded from the attachment URL must equal the picked file's bytes.
        assertArrayEquals(photo.readBytes(), URL((received.attachment as V2NIMMessageFileAttachment).url).readBytes())
        assertTrue(rows(screen).contains("[图片] room.jpg"))
        // Logs in as c1 and opens the chat with agent, to check the image from the receiving side.
        ChatScreen.login(app, "c1")
        assertTrue(rows(ChatScreen.openChat(app, "agent")).contains("[图片] room.jpg"))
    }

    @Test
    fun blockedTextsAndPosterImagesStopAtTheNoticeForCustomersOnly() {
        val customer = ChatScreen.openChat(app, "c1")
        val bottom = ChatScreen.chatFragment(customer).bottomLayout
        // Both texts are expected to be blocked for a customer; each send is settled before the
        // next one.
        for (text in listOf("#小程序：//pages/house?id=1", "来510房产网看看")) {
            bottom.inputView.setText(text)
            bottom.sendButton.performClick()
            app.idle()
        }
        // Clears the recorded dialogs, so the latest dialog read below comes from this flow.
        org.robolectric.shadows.ShadowDialog.reset()
        assertTrue(app.tap(customer.window.decorView, "相册"))
        // The poster_share_ file name is what marks this image as a poster.
        app.answerFilePicker(listOf(File(customer.cacheDir, "poster_share_88.png").apply { writeBytes(FrontCameraDevice.sceneJpeg) }), customer)
        // Nothing reached the server for c1, neither text nor image.
        assertTrue(server.history("agent", "c1").isEmpty())
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView).contains("禁止向客户发送违规信息，该消息已屏蔽不向客户发送"))

        server.createAccount("c2", "t-c2")
        val colleague = ChatScreen.openChat(app, "c2")
        val bar = ChatScreen.chatFragment(colleague).bottomLayout
        bar.inputView.setText("来510房产网看看")
        bar.sendButton.performClick()
        app.idle()
        // The same text goes through unchanged to a colleague.
        assertEquals(listOf("来510房产网看看"), server.history("agent", "c2").map { it.text })
    }
}
