/*
 * A test sets up AppDriver for three accounts, logs in as agent, and registers one message
 * listener that gathers received messages and team read receipts. Every async call reports through
 * ok or failed into the shared answers list, so a test issues several calls, idles once and
 * compares the full list in call order, with success data or "ok" on one side and integer error
 * codes on the other. closed() turns team acks back off and clears the fetched user profiles.
 * sendTo sends a message and returns the copy confirmed by the server, and server helpers act as
 * the other accounts.
 */
package com.bralebex.home

import android.util.Pair
import com.netease.nimlib.NimCore
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupService
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService
import com.netease.nimlib.sdk.v2.conversation.option.V2NIMConversationOption
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMConversationUpdate
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder
import com.netease.nimlib.sdk.v2.message.option.V2NIMCollectionOption
import com.netease.nimlib.sdk.v2.message.option.V2NIMThreadMessageListOption
import com.netease.nimlib.sdk.v2.message.params.V2NIMAddCollectionParams
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchParams
import com.netease.nimlib.sdk.v2.message.params.V2NIMVoiceToTextParams
import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType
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
import com.netease.nimlib.user.UserInfoDBHelper
import com.netease.nimlib.v2.k.message.MessageImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The IM message service's team read receipts, P2P read state, attachments, searches, threads, collections, voice to text and
 * local antispam check, and the conversation
 * service's option and update, through their public API on the in-process server. */
@RunWith(RobolectricTestRunner::class)
class ImMessageServiceTest {
    /**
     * Resolved on each access, so every line sees the current ImServer instance.
     */
    private val server get() = ImServer.get()
    private lateinit var app: AppDriver
    /**
     * A getter: the service is looked up on each use rather than held in a field.
     */
    private val messages get() = NIMClient.getService(V2NIMMessageService::class.java)
    /**
     * Successes and failures from every call, in callback order. Most tests finish by comparing
     * this whole list.
     */
    private val answers = mutableListOf<Any?>()
    /**
     * One entry per team read receipt: conversation id, read count, unread count and latest
     * reader.
     */
    private val receipts = mutableListOf<Any>()
    /**
     * Every message pushed to this device, in arrival order.
     */
    private val received = mutableListOf<V2NIMMessage>()

    @Before
    fun started() {
        app = AppDriver.withImSdk("agent", "c1", "c2")
        app.imLogin("agent")
        // The listener property is declared below this method but is initialised at construction,
        // before @Before runs, so it is not null here.
        messages.addMessageListener(listener)
    }

    private val listener = object : V2NIMMessageListener {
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
    }

    @After
    fun closed() {
        // Some tests turn team message acks on; resetting the flag keeps each test starting with
        // acks off.
        NimCore.getOptions()?.enableTeamMsgAck = false
        messages.removeMessageListener(listener)
        UserInfoDBHelper.clear()  // the profiles this device fetched from this test's server
        app.controller.pause().stop().destroy()
    }

    /**
     * Void successes arrive as null and are recorded as "ok", while other results are recorded as
     * their data.
     */
    private val ok: (Any?) -> Unit = { answers.add(it ?: "ok") }
    /**
     * Records only the integer error code, so failures compare directly against numbers in the
     * expected lists.
     */
    private val failed: (V2NIMError) -> Unit = { answers.add(it.code) }

    private fun sendTo(conversationId: String, message: V2NIMMessage, receipts: Boolean = false): V2NIMMessage {
        var sent: V2NIMMessage? = null
        // Read receipts are off unless the caller asks for them. Receipt-detail calls on a message
        // sent without them fail.
        val config = V2NIMMessageConfig.V2NIMMessageConfigBuilder.builder().withReadReceiptEnabled(receipts).build()
        messages.sendMessage(message, conversationId, V2NIMSendMessageParams.V2NIMSendMessageParamsBuilder.builder().withMessageConfig(config).build(),
            { sent = it.message }, failed, null)
        app.idle()
        // Fails with a NullPointerException if the send did not succeed before idle() returned;
        // the failure code is then already in answers.
        return sent!!
    }

    @Test
    fun teamReceiptsAreCountedOnceAndReachTheSendersDevice() {
        val team = server.teams.create("agent", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, "看房团", null, null, listOf("c1", "c2"), mutableListOf())
        val conversation = V2NIMConversationIdUtil.conversationId(team.teamId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM)
        val mine = sendTo(conversation, V2NIMMessageCreator.createTextMessage("今晚看房"), receipts = true)
        // Team acks are still off at this point, so this first call fails with 190002. That is the
        // first expected answer.
        messages.getTeamMessageReceipts(listOf(mine), ok, failed)
        app.idle()
        NimCore.getOptions().enableTeamMsgAck = true
        // c1 acks the same message twice. The counts still show one reader and one unread member,
        // and only one receipt event is raised.
        repeat(2) { server.teamMessages.ack("c1", listOf(Pair(team.teamId, mine.messageServerId.toLong()))) }
        messages.getTeamMessageReceipts(listOf(mine), { answers.add(it.map { r -> r.readCount to r.unreadCount }) }, failed)
        messages.getTeamMessageReceiptDetail(mine, emptySet(), { answers.add(it.readAccountList to it.unreadAccountList) }, failed)
        app.idle()
        // Expected, in order: 190002 from the call made before acks were on, then read 1 and
        // unread 1, then c1 read and c2 unread.
        assertEquals(listOf(190002, listOf(1 to 1), listOf("c1") to listOf("c2")), answers)
        assertEquals("one receipt for c1's two acks", listOf<Any>(listOf(conversation, 1, 1, "c1")), receipts)

        // The device acks c2's message: once, though it sends the receipt three times.
        server.teamMessages.send("c2", team.teamId, V2NIMMessageCreator.createTextMessage("收到") as MessageImpl)
        app.idle()
        val theirs = received.single()
        answers.clear()
        messages.sendTeamMessageReceipts(listOf(theirs), ok, failed)
        messages.sendTeamMessageReceipts(listOf(theirs), ok, failed)
        // The third send uses a copy rebuilt through serialization, so the repeat is recognised by
        // message content, not by object identity.
        messages.sendTeamMessageReceipts(listOf(V2NIMMessageConverter.messageDeserialization(V2NIMMessageConverter.messageSerialization(theirs))!!), ok, failed)
        app.idle()
        assertEquals(listOf("ok", "ok", "ok"), answers)
        // On the server, agent appears once as a reader of c2's message.
        assertEquals(listOf("agent"), server.teamMessages.detail("c2", team.teamId, theirs.messageServerId.toLong(), null).readAccountList)
        // Two of the three sends appear in the journal as agent's team acks. The first check,
        // however, shows agent listed only once as a reader.
        assertEquals(2, server.journal().count { it == "agent team ack 1 -> 200" })
    }

    @Test
    fun teamReceiptCallsTakeOneConversationAndTheRightSender() {
        NimCore.getOptions().enableTeamMsgAck = true
        val teams = listOf("团A", "团B").map {
            // c1 owns both teams and agent is a member, so messages from c1 are "not own" for
            // agent.
            server.teams.create("c1", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, it, null, null, listOf("agent"), mutableListOf()).teamId
        }
        teams.forEach { server.teamMessages.send("c1", it, V2NIMMessageCreator.createTextMessage(it) as MessageImpl) }
        app.idle()
        // Sent without read receipts, which the detail call at the end relies on.
        val mine = sendTo(V2NIMConversationIdUtil.conversationId(teams[0], V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM),
            V2NIMMessageCreator.createTextMessage("好"))
        val p2p = sendTo(V2NIMConversationIdUtil.p2pConversationId("c2"), V2NIMMessageCreator.createTextMessage("在吗"))
        messages.sendTeamMessageReceipts(received, ok, failed)  // two teams
        messages.sendTeamMessageReceipts(listOf(mine), ok, failed)  // own message
        messages.getTeamMessageReceipts(listOf(received[0]), ok, failed)  // not own
        messages.getTeamMessageReceipts(listOf(p2p), ok, failed)  // not a team's
        messages.getTeamMessageReceiptDetail(mine, null, ok, failed)  // sent without read receipts
        app.idle()
        // The codes line up with the five calls above. 191001 is for the two-team batch, 191004
        // for the own message, the other sender's message and the P2P message, and 190002 for the
        // detail of a message sent without receipts.
        assertEquals(listOf(191001, 191004, 191004, 191004, 190002), answers)
    }

    @Test
    fun peerReadStateFollowsTheOthersReceipt() {
        val p2p = V2NIMConversationIdUtil.p2pConversationId("c1")
        val first = sendTo(p2p, V2NIMMessageCreator.createTextMessage("m1"))
        // c1's read time is set to exactly the first message's creation time.
        server.messageStore.p2pRead("c1", "agent", first.createTime)
        val second = sendTo(p2p, V2NIMMessageCreator.createTextMessage("m2"))
        // The receipt's timestamp equals that creation time.
        messages.getP2PMessageReceipt(p2p, { answers.add(it.conversationId to it.timestamp) }, failed)
        // c2 has sent no receipt, so the timestamp is 0.
        messages.getP2PMessageReceipt(V2NIMConversationIdUtil.p2pConversationId("c2"), { answers.add(it.timestamp) }, failed)
        messages.getP2PMessageReceipt("agent|2|t1", ok, failed)
        app.idle()
        assertEquals(listOf(p2p to first.createTime, 0L, 191004), answers)
        // A message counts as read when its time is not later than the peer's receipt. The second
        // message was sent after the receipt time, so it is unread.
        assertEquals(listOf(true, false), listOf(messages.isPeerRead(first), messages.isPeerRead(second)))
    }

    @Test
    fun locationAttachmentCrossesTheServerAndTheConverter() {
        val sent = sendTo(V2NIMConversationIdUtil.p2pConversationId("c1"), V2NIMMessageCreator.createLocationMessage(31.23, 121.47, "人民广场"))
        // A serialize–deserialize round trip must keep latitude, longitude and address intact.
        val place = V2NIMMessageConverter.messageDeserialization(V2NIMMessageConverter.messageSerialization(sent))!!.attachment as V2NIMMessageLocationAttachment
        assertEquals(listOf(31.23, 121.47, "人民广场"), listOf(place.latitude, place.longitude, place.address))
        // The raw attachment the device holds matches the one the server stored for c1.
        assertEquals(sent.attachment?.raw, server.history("c1", "agent").single().attachment.raw)
    }

    /**
     * Sends a P2P text from agent to the given account and returns the confirmed message.
     */
    private fun text(to: String, text: String) = sendTo(V2NIMConversationIdUtil.p2pConversationId(to), V2NIMMessageCreator.createTextMessage(text))

    @Test
    fun cloudSearchesFilterGroupAndPage() {
        text("c1", "三室一厅")
        server.sendTextMessage("c1", "agent", "一厅够了")
        text("c2", "两室一厅")
        text("c2", "车位")
        val search = { b: V2NIMMessageSearchParams.V2NIMMessageSearchParamsBuilder ->
            messages.searchCloudMessages(b.build(), { answers.add(it.map { m -> m.text }) }, failed)
        }
        // Three of the four messages contain the keyword. They come back newest first: agent's to
        // c2, c1's reply, then agent's first message to c1.
        search(V2NIMMessageSearchParams.V2NIMMessageSearchParamsBuilder.builder("一厅"))
        // With one conversation and one message allowed, only the newest match remains.
        search(V2NIMMessageSearchParams.V2NIMMessageSearchParamsBuilder.builder("一厅").withConversationLimit(1).withMessageLimit(1))
        // Restricting to c1's conversation and agent as sender leaves one message. It is the same
        // result in ascending order.
        search(V2NIMMessageSearchParams.V2NIMMessageSearchParamsBuilder.builder("一厅").withP2pAccountIds(listOf("c1"))
            .withSenderAccountIds(listOf("agent")).withSortOrder(V2NIMSortOrder.V2NIM_SORT_ORDER_ASC))
        // An empty keyword is refused with 191004.
        search(V2NIMMessageSearchParams.V2NIMMessageSearchParamsBuilder.builder(""))
        val ex = { keywords: List<String>, token: String? ->
            messages.searchCloudMessagesEx(V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder.builder().withKeywordList(keywords)
                .withKeywordMatchType(V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_AND).withLimit(2).withPageToken(token).build(),
                { answers.add(listOf(it.items.map { i -> i.conversationId.substringAfterLast('|') to i.count }, it.hasMore())); answers.add(it.nextPageToken) }, failed)
        }
        // AND matching needs both keywords. c1's reply lacks one of them, so each conversation
        // counts 1 and nothing more remains.
        ex(listOf("室", "一厅"), null)
        // With no keywords all messages match, and the limit of 2 is filled by c2's two messages.
        // hasMore is then true and a page token is returned at answers[7].
        ex(emptyList(), null)
        // The page token must be in answers before the next line reads it, so the callbacks have
        // to run first.
        app.idle()
        // The next page holds c1's two messages, with no further page and a null token.
        ex(emptyList(), answers.last() as String)
        // A limit of 101 is refused with 191004.
        messages.searchCloudMessagesEx(V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder.builder().withLimit(101).build(), ok, failed)
        app.idle()
        assertEquals(listOf(listOf("两室一厅", "一厅够了", "三室一厅"), listOf("两室一厅"), listOf("三室一厅"), 191004,
            listOf(listOf("c2" to 1, "c1" to 1), false), null, listOf(listOf("c2" to 2), true), answers[7],
            listOf(listOf("c1" to 2), false), null, 191004), answers)
    }

    @Test
    fun threadsGatherRepliesToTheirRoot() {
        val root = text("c1", "房源A")
        val reply = { to: V2NIMMessage, words: String ->
            var sent: V2NIMMessage? = null
            messages.replyMessage(V2NIMMessageCreator.createTextMessage(words), to, null, { sent = it.message }, failed, null)
            app.idle()
            sent!!
        }
        // Replies to root. The reply after it answers this reply, not root, yet it is still
        // counted in root's thread.
        val first = reply(root, "还在吗")
        reply(first, "在")
        text("c1", "别的")
        // threadRoot of the first reply points at root, so the query returns root's whole thread.
        val option = V2NIMThreadMessageListOption().apply { messageRefer = first.threadRoot }
        // Root with two replies listed newest first; the unrelated later message to c1 is not
        // included.
        messages.getThreadMessageList(option, { answers.add(listOf(it.message.text, it.replyCount, it.replyList.map { m -> m.text })) }, failed)
        option.direction = V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC
        // Ascending with limit 1 gives only the oldest reply.
        option.limit = 1
        messages.getThreadMessageList(option, { answers.add(it.replyList.map { m -> m.text }) }, failed)
        // Replying to a message that was never sent fails with 191004.
        messages.replyMessage(V2NIMMessageCreator.createTextMessage("x"), V2NIMMessageCreator.createTextMessage("not sent"), null, ok, failed, null)
        app.idle()
        assertEquals(listOf(listOf("房源A", 2, listOf("在", "还在吗")), listOf("还在吗"), 191004), answers)
    }

    @Test
    fun collectionsAreKeptOncePerUniqueIdAndPaged() {
        val add = { type: Int, data: String, id: String? ->
            messages.addCollection(V2NIMAddCollectionParams.V2NIMAddCollectionParamsBuilder.builder(type, data).withUniqueId(id).build(),
                { answers.add(it.collectionId) }, failed)
        }
        add(1, "房源A", "a")
        // The same unique id returns the existing collection id "1", and the first data is kept.
        // The ascending list below still shows the first text.
        add(1, "房源A again", "a")
        add(2, "客户B", null)
        add(1, "房源C", null)
        // Empty collection data is refused with 191004.
        add(1, "", null)
        app.idle()
        val list = { option: V2NIMCollectionOption.V2NIMCollectionOptionBuilder ->
            messages.getCollectionListExByOption(option.build(), { answers.add(it.totalCount to it.collectionList.map { c -> c.collectionData }) }, failed)
        }
        // Type 1 has two entries, so totalCount is 2 while the single row returned is the newest.
        list(V2NIMCollectionOption.V2NIMCollectionOptionBuilder.builder().withCollectionType(1).withLimit(1))
        // All types, ascending, lists the three kept entries in the order they were added.
        messages.getCollectionListByOption(V2NIMCollectionOption.V2NIMCollectionOptionBuilder.builder().withDirection(V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC).build(),
            { answers.add(it.map { c -> c.collectionData }) }, failed)
        app.idle()
        assertEquals(listOf("1", "1", "2", "3", 191004, 2 to listOf("房源C"), listOf("房源A", "客户B", "房源C")), answers)
    }

    @Test
    fun conversationsListByOptionAndTakeTheOwnersExtension() {
        val conversations = NIMClient.getService(V2NIMConversationService::class.java)
        server.sendTextMessage("c1", "agent", "m1")
        text("c2", "m2")
        val (c1, c2) = listOf("c1", "c2").map { V2NIMConversationIdUtil.p2pConversationId(it) }
        val groups = NIMClient.getService(V2NIMConversationGroupService::class.java)
        // c2's conversation is added to the new group inside the creation callback, because the
        // group id exists only then.
        groups.createConversationGroup("客户", null, null, { groups.addConversationsToGroup(it.groupId, listOf(c2), {}, {}) }, {})
        app.idle()
        val byOption = { option: V2NIMConversationOption ->
            conversations.getConversationListByOption(0, 10, option, { answers.add(it.conversationList.map { c -> c.conversationId }) }, failed)
        }
        // Only c1's conversation has an unread incoming message; agent's own message to c2 leaves
        // that conversation read.
        byOption(V2NIMConversationOption().apply { isOnlyUnread = true })
        byOption(V2NIMConversationOption().apply { conversationGroupIds = listOf(server.groups.list("agent").single().get(1)) })
        // No team conversation exists, so the list is empty.
        byOption(V2NIMConversationOption().apply { conversationTypes = listOf(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) })
        conversations.updateConversation(c1, V2NIMConversationUpdate("{\"vip\":1}"), ok, failed)
        // Updating a conversation that does not exist fails with 110404.
        conversations.updateConversation(V2NIMConversationIdUtil.p2pConversationId("c9"), V2NIMConversationUpdate("x"), ok, failed)
        app.idle()
        // Read after the update has completed, so the extension set above is returned.
        conversations.getConversation(c1, { answers.add(it.serverExtension) }, failed)
        app.idle()
        assertEquals(listOf(listOf(c1), listOf(c2), emptyList<String>(), "ok", 110404, "{\"vip\":1}"), answers)
    }

    @Test
    fun voiceToTextAsksTheCloudForAVoiceUrl() {
        server.messageStore.setTranscript("https://nos.example/v1.aac", "明天下午看房")
        val params = { url: String?, duration: Long -> V2NIMVoiceToTextParams.V2NIMVoiceToTextParamsBuilder.builder(duration).withVoiceUrl(url).build() }
        // Only the first case, with the registered URL and a nonzero duration, succeeds. An
        // unregistered URL, a null URL and a zero duration each fail with 191004.
        listOf(params("https://nos.example/v1.aac", 2000), params("https://nos.example/v2.aac", 2000), params(null, 2000),
            params("https://nos.example/v1.aac", 0)).forEach { messages.voiceToText(it, ok, failed) }
        app.idle()
        assertEquals(listOf("明天下午看房", 191004, 191004, 191004), answers)
    }

    @Test
    fun localAntispamReplacesOrBlocksAsTheThesaurusSays() {
        server.messageStore.setAntispamWord("微信", 1)
        server.messageStore.setAntispamWord("转账", 2)
        // Each check returns the operate type and the resulting text. The second argument is what
        // a replaced word is changed to.
        val check = { text: String -> messages.checkTextAntispam(text, "**").let { it.operateType to it.replacedText } }
        // Text with only the first word has that word replaced. Text that also contains the second
        // word is shielded and comes back unchanged. Text with neither passes untouched.
        assertEquals(listOf(V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_REPLACE to "加**聊",
            V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_CLIENT_SHIELD to "微信转账",
            V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_NONE to "你好"), listOf(check("加微信聊"), check("微信转账"), check("你好")))
    }
}
