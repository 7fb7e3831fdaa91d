package com.bralebex.home

import android.util.Pair
import com.netease.nimlib.NimCore
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType
import com.netease.nimlib.sdk.v2.message.V2NIMClearHistoryNotification
import com.netease.nimlib.sdk.v2.message.V2NIMMessage
import com.netease.nimlib.sdk.v2.message.V2NIMMessageConverter
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator
import com.netease.nimlib.sdk.v2.message.V2NIMMessageDeletedNotification
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener
import com.netease.nimlib.sdk.v2.message.V2NIMMessagePinNotification
import com.netease.nimlib.sdk.v2.message.V2NIMMessageQuickCommentNotification
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService
import com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageLocationAttachment
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil
import com.netease.nimlib.server.ImServer
import com.netease.nimlib.v2.k.message.MessageImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The IM message service's team read receipts, P2P read state and attachments, through its public API on the in-process server. */
@RunWith(RobolectricTestRunner::class)
class ImMessageServiceTest {
    private val server get() = ImServer.get()
    private lateinit var app: AppDriver
    private val messages get() = NIMClient.getService(V2NIMMessageService::class.java)
    private val answers = mutableListOf<Any?>()
    private val receipts = mutableListOf<Any>()
    private val received = mutableListOf<V2NIMMessage>()

    @Before
    fun started() {
        NimApplication.nimSdkInited = false
        ImServer.reset()
        for (account in listOf("agent", "c1", "c2")) server.createAccount(account, "t-$account")
        app = AppDriver()
        app.call(9, "initSdkAfterAgreement")
        NIMClient.getService(V2NIMLoginService::class.java).login("agent", "t-agent", null, {}, {})
        app.idle()
        messages.addMessageListener(object : V2NIMMessageListener {
            override fun onSendMessage(message: V2NIMMessage) {}
            override fun onReceiveMessages(messages: List<V2NIMMessage>) { received.addAll(messages) }
            override fun onReceiveMessagesModified(messages: List<V2NIMMessage>) {}
            override fun onReceiveP2PMessageReadReceipts(readReceipts: List<V2NIMP2PMessageReadReceipt>) {}
            override fun onReceiveTeamMessageReadReceipts(readReceipts: List<V2NIMTeamMessageReadReceipt>) {
                receipts.addAll(readReceipts.map { listOf(it.conversationId, it.readCount, it.unreadCount, it.latestReadAccount) })
            }
            override fun onMessageRevokeNotifications(revokeNotifications: List<V2NIMMessageRevokeNotification>) {}
            override fun onMessagePinNotification(pinNotification: V2NIMMessagePinNotification) {}
            override fun onMessageQuickCommentNotification(notification: V2NIMMessageQuickCommentNotification) {}
            override fun onMessageDeletedNotifications(messageDeletedNotifications: List<V2NIMMessageDeletedNotification>) {}
            override fun onClearHistoryNotifications(clearHistoryNotifications: List<V2NIMClearHistoryNotification>) {}
        })
    }

    @After
    fun teamAcksOff() {
        NimCore.getOptions()?.enableTeamMsgAck = false
    }

    private val ok: (Any?) -> Unit = { answers.add(it ?: "ok") }
    private val failed: (V2NIMError) -> Unit = { answers.add(it.code) }

    private fun sendTo(conversationId: String, message: V2NIMMessage, receipts: Boolean = false): V2NIMMessage {
        var sent: V2NIMMessage? = null
        val config = V2NIMMessageConfig.V2NIMMessageConfigBuilder.builder().withReadReceiptEnabled(receipts).build()
        messages.sendMessage(message, conversationId, V2NIMSendMessageParams.V2NIMSendMessageParamsBuilder.builder().withMessageConfig(config).build(),
            { sent = it.message }, failed, null)
        app.idle()
        return sent!!
    }

    @Test
    fun teamReceiptsAreCountedOnceAndReachTheSendersDevice() {
        val team = server.teams.create("agent", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, "看房团", null, null, listOf("c1", "c2"), mutableListOf())
        val conversation = V2NIMConversationIdUtil.conversationId(team.teamId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM)
        val mine = sendTo(conversation, V2NIMMessageCreator.createTextMessage("今晚看房"), receipts = true)
        messages.getTeamMessageReceipts(listOf(mine), ok, failed)
        app.idle()
        NimCore.getOptions().enableTeamMsgAck = true
        repeat(2) { server.teamMessages.ack("c1", listOf(Pair(team.teamId, mine.messageServerId.toLong()))) }
        messages.getTeamMessageReceipts(listOf(mine), { answers.add(it.map { r -> r.readCount to r.unreadCount }) }, failed)
        messages.getTeamMessageReceiptDetail(mine, emptySet(), { answers.add(it.readAccountList to it.unreadAccountList) }, failed)
        app.idle()
        assertEquals(listOf(190002, listOf(1 to 1), listOf("c1") to listOf("c2")), answers)
        assertEquals("one receipt for c1's two acks", listOf<Any>(listOf(conversation, 1, 1, "c1")), receipts)

        // The device acks c2's message: once, though it sends the receipt three times.
        server.teamMessages.send("c2", team.teamId, V2NIMMessageCreator.createTextMessage("收到") as MessageImpl)
        app.idle()
        val theirs = received.single()
        answers.clear()
        messages.sendTeamMessageReceipts(listOf(theirs), ok, failed)
        messages.sendTeamMessageReceipts(listOf(theirs), ok, failed)
        messages.sendTeamMessageReceipts(listOf(V2NIMMessageConverter.messageDeserialization(V2NIMMessageConverter.messageSerialization(theirs))!!), ok, failed)
        app.idle()
        assertEquals(listOf("ok", "ok", "ok"), answers)
        assertEquals(listOf("agent"), server.teamMessages.detail("c2", team.teamId, theirs.messageServerId.toLong(), null).readAccountList)
        assertEquals(2, server.journal().count { it == "agent team ack 1 -> 200" })
    }

    @Test
    fun teamReceiptCallsTakeOneConversationAndTheRightSender() {
        NimCore.getOptions().enableTeamMsgAck = true
        val teams = listOf("团A", "团B").map {
            server.teams.create("c1", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, it, null, null, listOf("agent"), mutableListOf()).teamId
        }
        teams.forEach { server.teamMessages.send("c1", it, V2NIMMessageCreator.createTextMessage(it) as MessageImpl) }
        app.idle()
        val mine = sendTo(V2NIMConversationIdUtil.conversationId(teams[0], V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM),
            V2NIMMessageCreator.createTextMessage("好"))
        val p2p = sendTo(V2NIMConversationIdUtil.p2pConversationId("c2"), V2NIMMessageCreator.createTextMessage("在吗"))
        messages.sendTeamMessageReceipts(received, ok, failed)  // two teams
        messages.sendTeamMessageReceipts(listOf(mine), ok, failed)  // own message
        messages.getTeamMessageReceipts(listOf(received[0]), ok, failed)  // not own
        messages.getTeamMessageReceipts(listOf(p2p), ok, failed)  // not a team's
        messages.getTeamMessageReceiptDetail(mine, null, ok, failed)  // sent without read receipts
        app.idle()
        assertEquals(listOf(191001, 191004, 191004, 191004, 190002), answers)
    }

    @Test
    fun peerReadStateFollowsTheOthersReceipt() {
        val p2p = V2NIMConversationIdUtil.p2pConversationId("c1")
        val first = sendTo(p2p, V2NIMMessageCreator.createTextMessage("m1"))
        server.messageStore.p2pRead("c1", "agent", first.createTime)
        val second = sendTo(p2p, V2NIMMessageCreator.createTextMessage("m2"))
        messages.getP2PMessageReceipt(p2p, { answers.add(it.conversationId to it.timestamp) }, failed)
        messages.getP2PMessageReceipt(V2NIMConversationIdUtil.p2pConversationId("c2"), { answers.add(it.timestamp) }, failed)
        messages.getP2PMessageReceipt("agent|2|t1", ok, failed)
        app.idle()
        assertEquals(listOf(p2p to first.createTime, 0L, 191004), answers)
        assertEquals(listOf(true, false), listOf(messages.isPeerRead(first), messages.isPeerRead(second)))
    }

    @Test
    fun locationAttachmentCrossesTheServerAndTheConverter() {
        val sent = sendTo(V2NIMConversationIdUtil.p2pConversationId("c1"), V2NIMMessageCreator.createLocationMessage(31.23, 121.47, "人民广场"))
        val place = V2NIMMessageConverter.messageDeserialization(V2NIMMessageConverter.messageSerialization(sent))!!.attachment as V2NIMMessageLocationAttachment
        assertEquals(listOf(31.23, 121.47, "人民广场"), listOf(place.latitude, place.longitude, place.address))
        assertEquals(sent.attachment?.raw, server.history("c1", "agent").single().attachment.raw)
    }
}
