/*
 * Drives the IM chat method channel of MainActivity through AppDriver against the in-process
 * ImServer, and asserts the maps, error codes and Dart calls that each channel method produces.
 * Before each test the user cache is cleared, an app is started with the accounts agent, c1 and
 * c2, and the server is given their profiles. After each test the activity controller is torn
 * down. Server state set before login, such as messages and mute flags, must show up in what the
 * channel reports after login. Pending calls, timed retries and answers scripted on the Dart side
 * are driven with passTime, idle and answerDart.
 */
package com.bralebex.home

import com.bralebex.home.push.PushIntentRouter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType
import com.netease.nimlib.server.ImServer
import com.netease.nimlib.user.UserInfoRecord
import com.netease.yunxin.kit.chatkit.ui.common.ChatUserCache
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImChatChannelTest {
    /**
     * A getter, not a stored value, so ImServer.get() is read again on every use.
     */
    private val server get() = ImServer.get()
    private val im = MainActivity.IM_CHAT_CHANNEL
    /**
     * The success value expected from channel methods that return no data.
     */
    private val ok = mapOf("ok" to true)
    private lateinit var app: AppDriver

    @Before
    fun started() {
        // ChatUserCache is a singleton, so it is emptied here; otherwise profiles cached by an
        // earlier test could satisfy the getUserInfo assertions.
        ChatUserCache.getInstance().clear()
        app = AppDriver.withImSdk("agent", "c1", "c2")
        server.setUser("agent", mapOf("name" to "王经理"))
        // c1 has an avatar and a mobile but no server extension, and is reported below with
        // chatType "person".
        server.setUser("c1", mapOf("name" to "李女士", "avatar" to "https://img.example/c1.png", "mobile" to "13800000001"))
        // The userType "1" extension makes c2 a "company" chat, and its storeName comes back
        // trimmed of the surrounding spaces in the list, the profile and the intent extras.
        server.setUser("c2", mapOf("name" to "城东店", "serverExtension" to """{"userType":"1","storeName":" 城东店 "}"""))
    }

    @After
    fun closed() {
        // The activity is torn down in lifecycle order: pause, stop, destroy.
        app.controller.pause().stop().destroy()
    }

    /**
     * Defaults to the agent account with force false.
     */
    private fun login(account: String = "agent", token: String = "t-agent") =
        app.call(im, "login", mapOf("accId" to account, "token" to token, "force" to false))

    /**
     * Returns only the success value; an error reply would surface as a failed equality, not as an
     * error code.
     */
    private fun conversations() = app.call(im, "getConversationList").value

    @Test
    fun loginFetchesTheOwnProfileAndLogoutEndsIt() {
        assertEquals(ok, login().value)
        // The cache is read only after idle, so the work queued by login has run first.
        app.idle()
        assertEquals("王经理", ChatUserCache.getInstance().getUserInfo("agent", V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P)?.name)

        // Another account: agent is logged out first, then the wrong token is refused.
        val wrong = login("c1", "bad")
        // The error triple is the code, the server's message and its numeric detail.
        assertEquals(listOf("LOGIN_FAILED", "token is wrong", 102302), listOf(wrong.errorCode, wrong.errorMessage, wrong.errorDetails))
        // No account is logged in after the refused login, so logout itself fails.
        assertEquals("LOGOUT_FAILED", app.call(im, "logout").errorCode)

        assertEquals(ok, login().value)
        assertEquals(ok, app.call(im, "logout").value)
        // A null current account confirms that the SDK session ended.
        assertNull(NIMClient.getCurrentAccount())
    }

    @Test
    fun conversationListJoinsTheServersConversationsWithTheUsers() {
        server.sendTextMessage("c1", "agent", "在吗")
        val last = server.sendTextMessage("c1", "agent", "看房")
        // Set while logged out, yet expected as isMute true once agent logs in.
        server.setMute("agent", "c1", true)
        login()
        app.call(im, "sendHouseCard", mapOf("targetId" to "c2", "card" to mapOf("title" to "阳光小区")))
        server.stickTopConversation("agent", "c2", true)
        // The house card is the only message in agent's history with c2; its createTime becomes
        // that row's time.
        val card = server.history("agent", "c2").single()

        // c2 is listed first: it is stick-top and holds the newest message. Its lastMsg is a fixed
        // card label, and its unread count is 0 because agent sent the card. c1 counts both
        // incoming texts, so its unread count is 2, and its time is the createTime of the later
        // text.
        assertEquals(
            listOf(
                mapOf("targetId" to "c2", "name" to "城东店", "avatar" to "", "storeName" to "城东店", "chatType" to "company",
                    "lastMsg" to "[房源卡片]", "time" to card.createTime, "unread" to 0, "isMute" to false, "isStickTop" to true),
                mapOf("targetId" to "c1", "name" to "李女士", "avatar" to "https://img.example/c1.png", "storeName" to "", "chatType" to "person",
                    "lastMsg" to "看房", "time" to last.createTime, "unread" to 2, "isMute" to true, "isStickTop" to false),
            ),
            conversations(),
        )
    }

    @Test
    fun conversationListRetriesEvery800msUntilLoggedIn() {
        // waitMs = 0 returns the call while it is still pending, so its later completion can be
        // observed.
        val waiting = app.call(im, "getConversationList", waitMs = 0)
        app.passTime(800)
        // After one 800 ms step with no login, the call is still waiting.
        assertFalse(waiting.done)
        login()
        app.passTime(800)
        // The retry after login succeeds; agent has no conversations yet, so the list is empty.
        assertEquals(emptyList<Any>(), waiting.value)

        app.call(im, "logout")
        val failing = app.call(im, "getConversationList", waitMs = 0)
        // Still logged out: the call is pending at 1600 ms and has failed by 2400 ms, so the
        // retries give up with CONVERSATION_FAILED and detail 191001.
        app.passTime(1600)
        assertFalse(failing.done)
        app.passTime(800)
        assertEquals("CONVERSATION_FAILED" to 191001, failing.errorCode to failing.errorDetails)
    }

    @Test
    fun chatProfileUpdateAndDelete() {
        login()
        // The mobile is empty because c2 has none, and the store name appears trimmed, as in the
        // list.
        assertEquals(
            mapOf("targetId" to "c2", "name" to "城东店", "mobile" to "", "avatar" to "", "storeName" to "城东店", "chatType" to "company"),
            app.call(im, "getChatProfile", mapOf("targetId" to "c2")).value,
        )
        // An unknown account gives an empty map, not an error.
        assertEquals(emptyMap<String, Any>(), app.call(im, "getChatProfile", mapOf("targetId" to "ghost")).value)

        assertEquals(ok, app.call(im, "updateProfile", mapOf("name" to "王总")).value)
        // The new name is read back from the server, so the update has to reach it, not just the
        // local cache.
        assertEquals("王总", UserInfoRecord(server.getUsers("agent", listOf("agent")).single()).name)

        server.sendTextMessage("c1", "agent", "hi")
        assertEquals(ok, app.call(im, "deleteConversation", mapOf("targetId" to "c1")).value)
        assertEquals(emptyList<Any>(), conversations())
        // Deleting the same conversation a second time fails, with detail 110404.
        assertEquals("DELETE_CONVERSATION_FAILED" to 110404, app.call(im, "deleteConversation", mapOf("targetId" to "c1")).let { it.errorCode to it.errorDetails })

        app.call(im, "logout")
        // Once logged out, profile reads and updates both fail with their own codes.
        assertEquals("PROFILE_FAILED", app.call(im, "getChatProfile", mapOf("targetId" to "c1")).errorCode)
        assertEquals("UPDATE_PROFILE_FAILED", app.call(im, "updateProfile", mapOf("name" to "x")).errorCode)
    }

    @Test
    fun houseCardReachesTheOtherAccountWithItsPushAndOpensTheChat() {
        login()
        // openChat true makes the channel start the chat screen after sending, using the user
        // fields passed here.
        val args = mapOf("targetId" to "c1", "card" to mapOf("fyID" to "88", "title" to "阳光小区 3室", "fyType" to 1), "openChat" to true,
            "currentUserId" to "u9", "userName" to "wang", "nick" to "王经理", "mobile" to "13900000000", "chatMode" to 2)
        assertEquals(ok, app.call(im, "sendHouseCard", args).value)

        val received = server.history("c1", "agent").single()
        assertEquals(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM, received.messageType)
        // The raw attachment wraps the card map, with its key order kept, as data beside the
        // numeric type 1024.
        assertEquals("""{"type":1024,"data":{"fyID":"88","title":"阳光小区 3室","fyType":1}}""", received.attachment.raw)
        // The push text is a fixed prefix followed by the card title.
        assertEquals("房源卡片：阳光小区 3室", received.pushConfig.pushContent)
        val payload = JSONObject(received.pushConfig.pushPayload)
        // The push payload names the sender as chatId, marks the session as p2p and carries a
        // fixed channel_id.
        assertEquals(listOf("chat", "agent", "p2p", "142656"), listOf("type", "chatId", "sessionType", "channel_id").map(payload::getString))

        val opened = shadowOf(app.activity).nextStartedActivity
        assertEquals(ImChatDetailActivity::class.java.name, opened.component?.className)
        // targetName comes from c1's server profile, not from the arguments. ext is an empty
        // string when it is not passed, and isAdmin is read with default true, so false means the
        // extra was actually put.
        assertEquals(listOf("c1", "李女士", "u9", "", 2, false), listOf(opened.getStringExtra("targetId"), opened.getStringExtra("targetName"),
            opened.getStringExtra("currentUserId"), opened.getStringExtra("ext"), opened.getIntExtra("chatMode", 0), opened.getBooleanExtra("isAdmin", true)))

        val refused = app.call(im, "sendHouseCard", mapOf("targetId" to "ghost", "card" to emptyMap<String, Any>()))
        // Sending to an unknown account fails, with detail 102404.
        assertEquals("SEND_HOUSE_CARD_FAILED" to 102404, refused.errorCode to refused.errorDetails)
    }

    @Test
    fun openChatPrefetchesTheUsersAndStartsTheChatScreen() {
        login()
        server.sendTextMessage("c2", "agent", "hi")
        conversations()
        val args = mapOf("targetId" to "c2", "currentUserId" to "u9", "userName" to "wang", "nick" to "王经理", "mobile" to "139",
            "ext" to """{"from":"list"}""", "isAdmin" to true, "chatMode" to 1)
        assertEquals(ok, app.call(im, "openChat", args).value)
        // openChat fills ChatUserCache with both agent's own profile and the target's.
        assertEquals(listOf("王经理", "城东店"), listOf("agent", "c2").map { ChatUserCache.getInstance().getUserInfo(it, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P)?.name })

        val extras = shadowOf(app.activity).nextStartedActivity.extras!!
        // The whole extras bundle is compared, so any added or missing extra fails the test.
        // targetAvatarKnownMissing is true alongside c2's empty avatar, and targetDept repeats the
        // trimmed store name.
        assertEquals(
            mapOf("targetId" to "c2", "targetName" to "城东店", "chatType" to "company", "targetDept" to "城东店", "targetAvatarUrl" to "",
                "targetAvatarKnownMissing" to true, "appBaseHost" to "http://127.0.0.1:18080/", "currentUserId" to "u9", "userName" to "wang", "nick" to "王经理",
                "mobile" to "139", "ext" to """{"from":"list"}""", "isAdmin" to true, "chatMode" to 1),
            extras.keySet().associateWith { @Suppress("DEPRECATION") extras.get(it) },
        )
        // Empty arguments are refused with OPEN_CHAT_EXCEPTION and the message "targetId is
        // empty".
        assertEquals("OPEN_CHAT_EXCEPTION" to "targetId is empty", app.call(im, "openChat", emptyMap<String, Any>()).let { it.errorCode to it.errorMessage })
    }

    @Test
    fun conversationEventsReachDart() {
        server.sendTextMessage("c1", "agent", "早")
        login()
        server.sendTextMessage("c2", "agent", "hi")
        server.sendTextMessage("c2", "agent", "again")
        app.call(im, "deleteConversation", mapOf("targetId" to "c2"))
        // Conversation ids take the form own account|1|target. This builds the expected payload
        // for c2.
        fun conversation(unread: Int) = mapOf("conversation" to mapOf("conversationId" to "agent|1|c2", "targetId" to "c2", "unread" to unread))
        // Login reports syncFinished, then c1's earlier message as an unread total of 1. Each c2
        // event is followed by a new total: created at 2, changed at 3, and back to 1 after the
        // deletion leaves only c1.
        assertEquals(
            listOf(
                mapOf("type" to "syncFinished"), mapOf("type" to "unread", "unread" to 1),
                mapOf("type" to "created") + conversation(1), mapOf("type" to "unread", "unread" to 2),
                mapOf("type" to "changed") + conversation(2), mapOf("type" to "unread", "unread" to 3),
                mapOf("type" to "deleted", "conversationIds" to listOf("agent|1|c2")), mapOf("type" to "unread", "unread" to 1),
            ),
            app.dartCalls.filter { it.first == im && it.second == "onConversationEvent" }.map { it.third },
        )
    }

    @Test
    fun messageFromAnotherAccountRingsAsDartJudgesTheSender() {
        // One scripted answer for each isColleagueSender query, used in order: true, false, then
        // notImplemented.
        val answers = ArrayDeque(listOf<(MethodChannel.Result) -> Unit>({ it.success(true) }, { it.success(false) }, { it.notImplemented() }))
        // Only isColleagueSender calls take an answer from the queue; other Dart calls are left
        // alone.
        app.answerDart = { call, result -> if (call.second == "isColleagueSender") answers.removeFirst()(result) }
        val channel = app.activity.imChatChannel!!
        // Sent while agent was away, so older than the login: it rings nothing.
        server.sendTextMessage("c1", "agent", "昨天的消息")
        app.passTime(60_000)
        // Together with the 60 s step, the sleep makes the login cutoff later than the earlier
        // message's wall-clock time.
        Thread.sleep(5) // message times and the login's cutoff are wall-clock milliseconds
        login()
        // No player exists, so the pre-login message rang nothing.
        assertNull(channel.chatRingPlayer)

        // Sends a text, lets the app settle, and returns the raw resource id of the ring player,
        // or null if none was made.
        fun ringFor(text: String): Int? {
            server.sendTextMessage("c1", "agent", text)
            app.idle()
            return channel.chatRingPlayer?.let { shadowOf(it).sourceResId }
        }
        // A true answer rings the tone at index 0.
        val colleague = PushIntentRouter.rawResIdByRingToneIndex(0)
        assertEquals(colleague, ringFor("同事"))
        // A false answer rings the tone at index 1.
        assertEquals(PushIntentRouter.rawResIdByRingToneIndex(1), ringFor("客户"))
        // notImplemented falls back to the same tone as a colleague, index 0.
        assertEquals(colleague, ringFor("没有回答"))
        // Dart is asked once for each of the three rung messages, with the sender's account and
        // name, and never for the pre-login message.
        assertEquals(
            List(3) { mapOf("accId" to "c1", "accName" to "李女士") },
            app.dartCalls.filter { it.second == "isColleagueSender" }.map { it.third },
        )
    }
}
