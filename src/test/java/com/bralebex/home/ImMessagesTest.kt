/*
 * Tests drive the IM SDK's message, local-conversation and conversation-group services against the
 * in-process ImServer, logged in as "agent" with customers "c1" and "c2". Each test puts state on
 * the server, either by the SDK sending through send() or by server.sendTextMessage pushing to
 * agent. It then calls app.idle() so queued callbacks and pushes run before anything is asserted.
 * Callbacks only append to plain lists, so the order of appends is part of what the assertions
 * check. started() must run before any helper, because app is lateinit.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupListener
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupService
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationListener
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationService
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter
import com.netease.nimlib.sdk.v2.message.V2NIMClearHistoryNotification
import com.netease.nimlib.sdk.v2.message.V2NIMMessage
import com.netease.nimlib.sdk.v2.message.V2NIMMessageDeletedNotification
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener
import com.netease.nimlib.sdk.v2.message.V2NIMMessagePinNotification
import com.netease.nimlib.sdk.v2.message.V2NIMMessageQuickCommentNotification
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification
import com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt
import com.netease.nimlib.sdk.v2.message.V2NIMMessageConverter
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil
import com.netease.nimlib.server.ImServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Messages, conversations, read receipts and revokes of the IM SDK, through its public API on the in-process server. */
@RunWith(RobolectricTestRunner::class)
class ImMessagesTest {
    /**
     * A getter, so every use asks ImServer.get() again instead of holding one instance.
     */
    private val server get() = ImServer.get()
    private lateinit var app: AppDriver

    @Before
    fun started() {
        // Registers the three accounts and logs in only agent, so every conversation id and unread
        // count below is seen from agent's side.
        app = AppDriver.withImSdk("agent", "c1", "c2")
        app.imLogin("agent")
    }

    /** What the message service's listener hears. */
    private class Heard : V2NIMMessageListener {
        /**
         * Holds incoming messages only; the agent's own sends are never added here.
         */
        val received = mutableListOf<V2NIMMessage>()
        /**
         * Mixes receipt pairs and revoke lists in arrival order, which is why tests compare it as
         * a List<Any>.
         */
        val events = mutableListOf<Any>()
        override fun onSendMessage(message: V2NIMMessage) {}
        override fun onReceiveMessages(messages: List<V2NIMMessage>) { received.addAll(messages) }
        override fun onReceiveMessagesModified(messages: List<V2NIMMessage>) {}
        override fun onReceiveP2PMessageReadReceipts(readReceipts: List<V2NIMP2PMessageReadReceipt>) {
            // Each P2P read receipt becomes a Pair of conversation id and read timestamp.
            events.addAll(readReceipts.map { it.conversationId to it.timestamp })
        }
        override fun onReceiveTeamMessageReadReceipts(readReceipts: List<V2NIMTeamMessageReadReceipt>) {}
        override fun onMessageRevokeNotifications(revokeNotifications: List<V2NIMMessageRevokeNotification>) {
            // Each revoke becomes a three-element list: the revoked message's client id, the
            // revoking account and the postscript.
            events.addAll(revokeNotifications.map { listOf(it.messageRefer.messageClientId, it.revokeAccountId, it.postscript) })
        }
        override fun onMessagePinNotification(pinNotification: V2NIMMessagePinNotification) {}
        override fun onMessageQuickCommentNotification(notification: V2NIMMessageQuickCommentNotification) {}
        override fun onMessageDeletedNotifications(messageDeletedNotifications: List<V2NIMMessageDeletedNotification>) {}
        override fun onClearHistoryNotifications(clearHistoryNotifications: List<V2NIMClearHistoryNotification>) {}
    }

    private val messages get() = NIMClient.getService(V2NIMMessageService::class.java)

    /**
     * Registers a new Heard and returns it; it is never removed, so it has to be registered before
     * the messages it should record arrive.
     */
    private fun listen() = Heard().also { messages.addMessageListener(it) }

    /**
     * Sends a custom message with a fixed JSON attachment on the p2p conversation with `to`. The
     * success callback keeps the SDK's copy of the sent message. Because the failure callback is
     * empty, a failed send or a callback that never runs shows up only as the NullPointerException
     * from `sent!!`.
     */
    private fun send(text: String, to: String = "c1"): V2NIMMessage {
        var sent: V2NIMMessage? = null
        NIMClient.getService(V2NIMMessageService::class.java).sendMessage(
            V2NIMMessageCreator.createCustomMessage(text, """{"type":"card","id":7}"""),
            V2NIMConversationIdUtil.p2pConversationId(to), null, { sent = it.message }, {}, null)
        // Without idling, the success callback would not have run yet and `sent` would still be
        // null.
        app.idle()
        return sent!!
    }

    @Test
    fun converterGivesBackTheMessageAndNullForABadKey() {
        // Non-ASCII text checks that the text survives the serialization round trip.
        val sent = send("看房")
        val back = V2NIMMessageConverter.messageDeserialization(V2NIMMessageConverter.messageSerialization(sent))!!
        // Compares a chosen set of fields, including the attachment's raw JSON and the receipt
        // flag, instead of relying on object equality.
        val fields = { m: V2NIMMessage ->
            listOf(m.senderId, m.receiverId, m.conversationId, m.messageClientId, m.messageServerId, m.createTime,
                m.messageType, m.text, m.attachment?.raw, m.messageConfig.isReadReceiptEnabled)
        }
        assertEquals(fields(sent), fields(back))
        // The sender is agent, but the conversation id is the p2p id of the other party, c1.
        assertEquals("conversation seen from agent", V2NIMConversationIdUtil.p2pConversationId("c1"), back.conversationId)
        // The same key holding a string instead of a number makes deserialization return null,
        // while the numeric form on the next line yields a message.
        assertNull(V2NIMMessageConverter.messageDeserialization("""{"0":0,"7":"yesterday"}"""))
        assertNotNull(V2NIMMessageConverter.messageDeserialization("""{"0":0,"7":1}"""))
    }

    /**
     * Builds a list query on agent's conversation with c1. It records either the page's texts or
     * the error code into one list and asserts that exactly one callback fired. Callers therefore
     * compare the result against listOf(listOf(texts)) or listOf(code).
     */
    private fun history(limit: Int, anchor: V2NIMMessage? = null, oldestFirst: Boolean = false): List<Any?> {
        val answers = mutableListOf<Any?>()
        val option = V2NIMMessageListOption().apply {
            conversationId = V2NIMConversationIdUtil.p2pConversationId("c1")
            this.limit = limit
            anchorMessage = anchor
            // Direction is set only for oldestFirst; otherwise the default applies, which the
            // assertions below expect to be newest first.
            if (oldestFirst) direction = V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC
        }
        NIMClient.getService(V2NIMMessageService::class.java).getMessageList(option, { list -> answers.add(list.map { it.text }) }, { answers.add(it.code) })
        app.idle()
        assertEquals("one answer per call", 1, answers.size)
        return answers
    }

    @Test
    fun messageListPagesTheServerStoreBothWays() {
        // Sent and received messages are interleaved on purpose, so paging has to merge both
        // directions in time order.
        val first = send("m1")
        server.sendTextMessage("c1", "agent", "m2")
        val third = send("m3")
        server.sendTextMessage("c1", "agent", "m4")
        // m5 goes to c2 and must not appear in any page of the c1 conversation.
        send("m5", to = "c2")
        // With no anchor and limit 2, the newest two come back newest first: m4, then m3.
        assertEquals(listOf(listOf("m4", "m3")), history(2))
        // Anchored on m3 with limit 10, the anchor itself is left out and only the older m2 and m1
        // remain.
        assertEquals(listOf(listOf("m2", "m1")), history(10, anchor = third))
        // Ascending from m1 with limit 2 skips the anchor and yields m2, m3; m4 is cut off by the
        // limit.
        assertEquals(listOf(listOf("m2", "m3")), history(2, anchor = first, oldestFirst = true))
        assertEquals(listOf(191004), history(0))  // invalid parameter
    }

    @Test
    fun p2pReceiptsMarkTheConversationReadAndReachTheOtherDevice() {
        // The listener exists before m2 arrives, so heard.received holds exactly m2; the agent's
        // own m1 is not in it.
        val heard = listen()
        val mine = send("m1")
        server.sendTextMessage("c1", "agent", "m2")
        app.idle()
        val answers = mutableListOf<Any?>()
        // A receipt for the received m2 succeeds. A receipt for a message that was created but
        // never sent fails with 191004. Both are queued before idling, and the answers keep call
        // order.
        messages.sendP2PMessageReceipt(heard.received.single(), { answers.add("ok") }, { answers.add(it.code) })
        messages.sendP2PMessageReceipt(V2NIMMessageCreator.createCustomMessage("not sent", "{}"), { answers.add("ok") }, { answers.add(it.code) })
        app.idle()
        assertEquals(listOf("ok", 191004), answers)
        // The receipt brings the single conversation's unread count on the server to zero.
        assertEquals(0, server.getConversations("agent").single().unreadCount)
        // The server stores agent's read time for c1 as the createTime of the message that was
        // acknowledged.
        assertEquals(heard.received.single().createTime, server.messageStore.readTime("agent", "c1"))
        // Simulates c1 reading up to agent's m1. It arrives as one P2P receipt, recorded as the
        // conversation id paired with mine.createTime.
        server.messageStore.p2pRead("c1", "agent", mine.createTime)
        app.idle()
        assertEquals(listOf<Any>(V2NIMConversationIdUtil.p2pConversationId("c1") to mine.createTime), heard.events)
    }

    @Test
    fun revokesLeaveTheHistoryAndReachTheOtherDevice() {
        val heard = listen()
        val mine = send("m1")
        // theirs comes from the server's return value, so its server id is available for the
        // server-side revoke below.
        val theirs = server.sendTextMessage("c1", "agent", "m2")
        app.idle()
        val answers = mutableListOf<Any?>()
        // Revoking the incoming message from agent's side fails with 191004, while revoking
        // agent's own m1 with a postscript succeeds. The answers list keeps that call order.
        messages.revokeMessage(heard.received.single(), null, { answers.add("ok") }, { answers.add(it.code) })
        messages.revokeMessage(mine, "sorry", { answers.add("ok") }, { answers.add(it.code) })
        app.idle()
        assertEquals(listOf(191004, "ok"), answers)
        // A revoke made on the server by c1 reaches agent's listener with c1 as revoker and "oops"
        // as postscript.
        server.messageStore.revoke("c1", theirs.messageServerId.toLong(), "oops")
        app.idle()
        // Only the server-side revoke is heard; agent's own revoke of m1 adds no event to this
        // listener.
        assertEquals(listOf<Any>(listOf(theirs.messageClientId, "c1", "oops")), heard.events)
        // After both m1 and m2 are revoked, the server's history for agent and c1 is empty.
        assertEquals(emptyList<Any>(), server.history("agent", "c1"))
    }

    @Test
    fun localConversationsPageAndCountUnreadAsTheFilterSays() {
        // The listener keeps creation and change events as strings with name, unread count and
        // mute flag, so one assertion checks their order.
        val local = NIMClient.getService(V2NIMLocalConversationService::class.java)
        val events = mutableListOf<String>()
        local.addConversationListener(object : V2NIMLocalConversationListener {
            override fun onSyncStarted() {}
            override fun onSyncFinished() {}
            override fun onSyncFailed(error: V2NIMError) {}
            override fun onConversationCreated(conversation: V2NIMLocalConversation) { events.add("created ${conversation.name}") }
            override fun onConversationDeleted(conversationIds: List<String>) {}
            override fun onConversationChanged(conversationList: List<V2NIMLocalConversation>) {
                conversationList.forEach { events.add("changed ${it.name} ${it.unreadCount} ${it.isMute}") }
            }
            override fun onTotalUnreadCountChanged(unreadCount: Int) {}
            override fun onUnreadCountChangedByFilter(filter: V2NIMLocalConversationFilter, unreadCount: Int) {}
            override fun onConversationReadTimeUpdated(conversationId: String, readTime: Long) {}
        })
        server.sendTextMessage("c1", "agent", "m1")
        server.sendTextMessage("c2", "agent", "m2")
        server.sendTextMessage("c2", "agent", "m3")
        // Muting c2 after its two messages produces a further change event for c2 with mute true.
        server.setMute("agent", "c2", true)
        app.idle()
        // c1 and c2 are each created by their first message. c2's second message changes its
        // unread count to 2, and the mute then changes it again with the count unchanged.
        assertEquals(listOf("created c1", "created c2", "changed c2 2 false", "changed c2 2 true"), events)
        val answers = mutableListOf<Any?>()
        // A page at offset 0 with limit 1 yields only c2, the conversation with the latest
        // message. The next offset is 1 and the list is not finished.
        local.getConversationList(0, 1, { answers.add(Triple(it.conversationList.map { c -> c.name }, it.offset, it.isFinished)) }, {})
        // Offset 1 with limit 5 returns the remaining c1, shown by its last message m1, with next
        // offset 2 and finished true.
        local.getConversationList(1, 5, { answers.add(Triple(it.conversationList.map { c -> c.lastMessage?.text }, it.offset, it.isFinished)) }, {})
        // Worked counts: no filter gives 1+2=3 unread; ignoring muted drops c2 and leaves 1; the
        // team-only filter gives 0 because both conversations are p2p.
        val filters = listOf(V2NIMLocalConversationFilter(), V2NIMLocalConversationFilter().apply { isIgnoreMuted = true },
            V2NIMLocalConversationFilter().apply { conversationTypes = listOf(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) })
        filters.forEach { local.getUnreadCountByFilter(it, { n -> answers.add(n) }, {}) }
        app.idle()
        assertEquals(listOf(Triple(listOf("c2"), 1L, false), Triple(listOf("m1"), 2L, true), 3, 1, 0), answers)
    }

    @Test
    fun conversationGroupsReachListenersThroughTheirCenter() {
        val groups = NIMClient.getService(V2NIMConversationGroupService::class.java)
        val events = mutableListOf<String>()
        // Only group creation and conversations being added are recorded; the other events are
        // ignored.
        groups.addConversationGroupListener(object : V2NIMConversationGroupListener {
            override fun onConversationGroupCreated(conversationGroup: V2NIMConversationGroup) { events.add("created ${conversationGroup.name}") }
            override fun onConversationGroupDeleted(groupId: String) {}
            override fun onConversationGroupChanged(conversationGroup: V2NIMConversationGroup) {}
            override fun onConversationsAddedToGroup(groupId: String, conversations: List<V2NIMConversation>) {
                events.add("added ${conversations.map { it.conversationId }}")
            }
            override fun onConversationsRemovedFromGroup(groupId: String, conversationIds: List<String>) {}
        })
        // Both conversations have to exist locally before they can be put into a group.
        server.sendTextMessage("c1", "agent", "m1")
        server.sendTextMessage("c2", "agent", "m2")
        val (c1, c2) = listOf("c1", "c2").map { V2NIMConversationIdUtil.p2pConversationId(it) }
        val answers = mutableListOf<Any?>()
        // The group is created holding c1, and the success callback then adds c1 and c2. The
        // events expect "added [c2]" alone, so a conversation already in the group is not reported
        // again. The null extension comes back as "".
        groups.createConversationGroup("客户", null, listOf(c1), { g ->
            answers.add(g.serverExtension)
            groups.addConversationsToGroup(g.groupId, listOf(c1, c2), { answers.add("ok") }, {})
        }, {})
        app.idle()
        // An unknown group id makes the add fail with 191004. It runs after the first idle, so its
        // code lands after the "ok" in answers.
        groups.addConversationsToGroup("404", listOf(c1), {}, { answers.add(it.code) })
        // The listing shows the single group created above by its name.
        groups.getConversationGroupList({ answers.add(it.map { g -> g.name }) }, {})
        app.idle()
        assertEquals(listOf("created 客户", "added [$c1]", "added [$c2]"), events)
        assertEquals(listOf("", "ok", 191004, listOf("客户")), answers)
    }
}
