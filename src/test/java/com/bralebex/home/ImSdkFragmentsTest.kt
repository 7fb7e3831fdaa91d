/*
 * Tests call SDK pieces directly rather than through app code. They cover chatroom clients on the
 * server's chatroom, AI proxy calls heard by both listener generations, the websocket client
 * against a local TLS MockWebServer, and the lite config cache, audio header and digest helpers.
 * They also cover IPv6 probe tasks that report to ReportManager, push-token registration, and
 * runnables that hand events to listeners. Several objects outlive one test (JVM system
 * properties, the MixPushServiceImpl singleton, the notification centers), so tests restore them
 * in finally blocks. The app is started per test and torn down in @After.
 */
package com.bralebex.home

import com.netease.nimlib.mixpush.MixPushServiceImpl
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.mixpush.MixPushService
import com.netease.nimlib.sdk.ai.AIService
import com.netease.nimlib.sdk.ai.NIMAIListener
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallContent
import com.netease.nimlib.sdk.ai.params.NIMProxyAIModelCallParams
import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult
import com.netease.nimlib.sdk.ai.result.NIMAIModelStreamCallResult
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.ai.V2NIMAIListener
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelCallResult
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelStreamCallResult
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClientListener
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomListener
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomMessageCreator
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomQueueListener
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomTagConfig
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomStatus
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomKickedInfo
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomTagsUpdateParams
import com.netease.nimlib.net.websocket.WebSocketClient
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationListener
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter
import com.netease.nimlib.sdk.v2.passthrough.V2NIMPassthroughListener
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyNotify
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl
import com.netease.nimlib.v2.notification.DispatchRunnable
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter
import com.netease.nimlib.v2.notification.PassthroughNotificationCenter
import com.netease.nimlib.push.PushClientExternalSyntheticLambda1
import java.util.concurrent.CopyOnWriteArraySet
import com.netease.nimlib.push.net.lbs.LbsAddress
import com.netease.nimlib.server.ImServer
import com.netease.share.media.AudioFileUtils
import com.netease.yunxin.artemis.Artemis.ReportManager
import com.netease.yunxin.artemis.ArtemisTask.YXArtemisDigIpv6
import com.netease.yunxin.artemis.ArtemisTask.YXArtemisTcpIpv6
import com.netease.yunxin.artemis.ArtemisTask.YXArtemisUdpIpv6
import com.netease.yunxin.artemis.digest.DigestUtil
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.ServerSocket
import org.json.JSONObject
import com.netease.yunxin.lite.util.CommonUtils
import com.netease.yunxin.lite.util.OldVersionCompatUtil
import java.io.File
import java.io.ObjectOutputStream
import java.security.KeyStore
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The IM SDK's fragments that no app code calls: played through the SDK's public API after the app starts it. */
@RunWith(RobolectricTestRunner::class)
class ImSdkFragmentsTest {
    /**
     * A getter, so each use asks ImServer.get() again; the websocket test shadows it with a local
     * MockWebServer named the same.
     */
    private val server get() = ImServer.get()
    private lateinit var app: AppDriver

    @Before
    fun started() {
        // Nobody is logged in here; tests that need an IM session call imLogin themselves.
        app = AppDriver.withImSdk("agent", "c1")
    }

    @After
    fun closed() {
        // Runs the app controller through pause, stop and destroy in that order, ending the
        // lifecycle started in started().
        app.controller.pause().stop().destroy()
    }

    /** Records every chatroom event a client's listeners get, as "event:payload". */
    private class Events : V2NIMChatroomClientListener, V2NIMChatroomListener, V2NIMChatroomQueueListener {
        /**
         * Appended in callback order, so assertions on it check both which events came and in what
         * sequence.
         */
        val seen = mutableListOf<String>()
        override fun onChatroomStatus(status: V2NIMChatroomStatus?, error: V2NIMError?) { seen += "status:$status" }
        override fun onChatroomEntered() { seen += "entered" }
        override fun onChatroomExited(error: V2NIMError?) { seen += "exited" }
        override fun onChatroomKicked(kickedInfo: V2NIMChatroomKickedInfo?) { seen += "kicked" }
        override fun onReceiveMessages(messages: List<V2NIMChatroomMessage>) { seen += messages.map { "message:${it.senderId}:${it.text}" } }
        override fun onSendMessage(message: V2NIMChatroomMessage) { seen += "sent:${message.text}:${message.sendingState}" }
        override fun onChatroomMemberEnter(member: V2NIMChatroomMember) { seen += "memberEnter:${member.accountId}:${member.tags}" }
        override fun onChatroomMemberExit(accountId: String) { seen += "memberExit:$accountId" }
        override fun onChatroomMemberRoleUpdated(previousRole: V2NIMChatroomMemberRole?, member: V2NIMChatroomMember?) { seen += "role:$previousRole->${member?.memberRole}" }
        override fun onChatroomMemberInfoUpdated(member: V2NIMChatroomMember?) {}
        override fun onSelfChatBannedUpdated(chatBanned: Boolean) {}
        override fun onSelfTempChatBannedUpdated(tempChatBanned: Boolean, tempChatBannedDuration: Long) {}
        override fun onChatroomInfoUpdated(chatroom: V2NIMChatroomInfo?) {}
        override fun onChatroomChatBannedUpdated(chatBanned: Boolean) {}
        override fun onMessageRevokedNotification(messageClientId: String?, messageTime: Long) {}
        override fun onChatroomTagsUpdated(tags: List<String>) { seen += "tags:$tags" }
        override fun onChatroomQueueOffered(element: V2NIMChatroomQueueElement) { seen += "offered:${element.key}=${element.value}" }
        override fun onChatroomQueuePolled(element: V2NIMChatroomQueueElement) { seen += "polled:${element.key}" }
        override fun onChatroomQueueDropped() { seen += "dropped" }
        override fun onChatroomQueuePartCleared(keyValues: List<V2NIMChatroomQueueElement>) {}
        override fun onChatroomQueueBatchUpdated(keyValues: List<V2NIMChatroomQueueElement>) {}
        override fun onChatroomQueueBatchOffered(keyValues: List<V2NIMChatroomQueueElement>) {}
    }

    /**
     * One Events instance is registered on the client, its chatroom service and its queue service,
     * so all three streams land in one ordered list.
     */
    private fun client(events: Events) = V2NIMChatroomClient.newInstance().apply {
        addChatroomClientListener(events)
        chatroomService.addChatroomListener(events)
        chatroomQueueService.addQueueListener(events)
    }

    @Test
    fun chatroomEntryMessagesTagsAndQueueReachTheListeners() {
        // The room has to exist on the server before any client enters it.
        server.chatrooms.createRoom("r1", "看房直播")
        val agentEvents = Events()
        val customerEvents = Events()
        val agent = client(agentEvents)
        val customer = client(customerEvents)
        var room: V2NIMChatroomInfo? = null
        // Enter params are account, token, nickname and tags. On success the room info is kept to
        // check its name.
        agent.enter("r1", V2NIMChatroomEnterParams("agent", "t-agent", "王经理", null), { room = it }, null)
        val tags = V2NIMChatroomTagConfig.V2NIMChatroomTagConfigBuilder.builder().withTags(listOf("vip")).build()
        // The customer enters with tag "vip", which is what agent later sees in memberEnter.
        customer.enter("r1", V2NIMChatroomEnterParams("c1", "t-c1", "李女士", tags), {}, null)
        var refused: V2NIMError? = null
        // A third client with a wrong token for c1 is refused with 102302. It has no Events
        // attached, so neither list records it.
        V2NIMChatroomClient.newInstance().enter("r1", V2NIMChatroomEnterParams("c1", "wrong", null, null), {}, { refused = it })
        // Every call up to customer.exit() is queued before idling, and the event lists reflect
        // that call order.
        customer.chatroomService.sendMessage(V2NIMChatroomMessageCreator.createTextMessage("在吗"), {}, null)
        customer.chatroomService.updateChatroomTags(V2NIMChatroomTagsUpdateParams(listOf("vip", "new"), null, true, null), {}, null)
        customer.chatroomQueueService.queueOffer("mic", "c1", {}, null)
        var polled: V2NIMChatroomQueueElement? = null
        // The key passed is empty, and the assertion expects the poll to return the "mic" element
        // offered just before.
        agent.chatroomQueueService.queuePoll("", { polled = it }, null)
        agent.chatroomQueueService.queueDrop({}, null)
        // Exit shows up for the customer as status EXITED, with no "exited" event, and for agent
        // as memberExit of c1.
        customer.exit()
        app.idle()

        assertEquals("看房直播", room?.roomName)
        assertEquals(ImServer.get().chatrooms.messages("r1").map { it.text }, listOf("在吗"))
        assertEquals(102302, refused?.code)
        assertEquals("mic", polled?.key)
        // Agent sees the customer's entry with the tags from enter time, not the later update, and
        // sees no tags event. The customer's own message reaches agent as a received message.
        assertEquals(
            listOf("status:V2NIM_CHATROOM_STATUS_ENTERING", "status:V2NIM_CHATROOM_STATUS_ENTERED", "entered",
                "memberEnter:c1:[vip]", "message:c1:在吗", "offered:mic=c1", "polled:mic", "dropped", "memberExit:c1"),
            agentEvents.seen,
        )
        // The customer sees its own message as a send with state SUCCEEDED rather than as a
        // received one, and gets the tags update that agent does not.
        assertEquals(
            listOf("status:V2NIM_CHATROOM_STATUS_ENTERING", "status:V2NIM_CHATROOM_STATUS_ENTERED", "entered",
                "sent:在吗:V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED", "tags:[vip, new]", "offered:mic=c1", "polled:mic",
                "dropped", "status:V2NIM_CHATROOM_STATUS_EXITED"),
            customerEvents.seen,
        )
    }

    @Test
    fun aiAnswersReachV1AndV2ListenersWholeAndStreamed() {
        // The AI account is given a model name and the fixed reply it gives to every call.
        server.ai.createAiUser("ai-bot", "qwen-max", "您好，我是AI助手")
        // The login happens here, after the AI user exists, since AI calls need an IM session.
        app.imLogin("agent")
        val v1 = mutableListOf<String>()
        val v2 = mutableListOf<String>()
        val ai = NIMClient.getService(AIService::class.java)
        ai.addAIListener(object : NIMAIListener {
            override fun onProxyAIModelCall(result: NIMAIModelCallResult) { v1 += "${result.code}:${result.requestId}:${result.content}:${result.modelConfig?.model}" }
            override fun onProxyAIModelStreamCall(result: NIMAIModelStreamCallResult) { v1 += "chunk${result.chunk.index}:${result.chunk.content}" }
        })
        ai.addV2AIListener(object : V2NIMAIListener {
            override fun onProxyAIModelCall(result: V2NIMAIModelCallResult) { v2 += "${result.code}:${result.accountId}:${result.text}" }
            override fun onProxyAIModelStreamCall(result: V2NIMAIModelStreamCallResult) { v2 += "chunk:${result.chunk.content}" }
        })
        // Streaming is on, so listeners get chunks before the whole answer. The assertions expect
        // the nine-character reply cut into pieces of four, four and one characters.
        ai.proxyAIModelCall(NIMProxyAIModelCallParams("ai-bot", "q1", NIMAIModelCallContent("介绍一下这套房", 0)).apply { setAIStream(true) })
        // A call to an account the server does not know fails with 102404. The v1 result then has
        // null content and model, and the v2 result has an empty text.
        ai.proxyAIModelCall(NIMProxyAIModelCallParams("nobody", "q2", NIMAIModelCallContent("在吗", 0)))
        app.idle()

        // In v1 the final result carries the request id, content as JSON with msg and type, and
        // the model from the AI user.
        assertEquals(
            listOf("chunk0:您好，我", "chunk1:是AI助", "chunk2:手", """0:q1:{"msg":"您好，我是AI助手","type":0}:qwen-max""", "102404:q2:null:null"),
            v1,
        )
        // v2 reports the AI account id and plain text instead of the request id and JSON content.
        assertEquals(listOf("chunk:您好，我", "chunk:是AI助", "chunk:手", "0:ai-bot:您好，我是AI助手", "102404:nobody:"), v2)
    }

    @Test
    fun webSocketClientReachesTheLinkTheSettingNamesAndHandsOnWhatItReceives() {
        // The host and port of the configured link decide both where the mock server binds and
        // where the client connects.
        val link = LbsAddress.link()!! // the setting nim_link_address: this machine
        // The host is put in the certificate's subject alternative names so the TLS hostname check
        // passes.
        val cert = HeldCertificate.Builder().addSubjectAlternativeName(link.host).build()
        // This machine trusts the local server's certificate, as a device trusts NetEase's.
        val trust = File.createTempFile("trust", ".p12").apply { deleteOnExit() }
        // load(null, null) creates an empty in-memory store before the certificate is added.
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("local", cert.certificate) }
        trust.outputStream().use { store.store(it, "local".toCharArray()) }
        // These properties make the JVM's default trust manager read this file. They are cleared
        // in finally so later tests do not inherit it.
        System.setProperty("javax.net.ssl.trustStore", trust.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "local")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        // The held certificate serves HTTPS directly; false means no tunnel proxy.
        val server = MockWebServer().apply { useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false) }
        // The single queued response upgrades to a websocket. It echoes each binary frame with an
        // "echo:" prefix and answers a close with the same code.
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) { webSocket.send("echo:${bytes.utf8()}".encodeUtf8()) }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(code, null) }
        }))
        // Binding to exactly the link's address is what lets the client reach this server without
        // its own configuration.
        server.start(InetAddress.getByName(link.host), link.port)
        // Callbacks come on network threads, so a blocking queue with timed polls hands results to
        // the test thread.
        val received = LinkedBlockingQueue<String>()
        val client = WebSocketClient()
        client.initClient(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) { received += "open" }
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) { received += bytes.utf8() }
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { received += "failure:$t" }
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) { received += "closed:$code" }
        }, 5000)
        client.connect(link)
        client.send("ping".toByteArray())
        try {
            assertEquals("open", received.poll(10, TimeUnit.SECONDS))
            assertEquals("echo:ping", received.poll(10, TimeUnit.SECONDS))
            // The upgrade request's path shows the client adds "/websocket" to the link address.
            assertEquals("/websocket", server.takeRequest().path)
            client.close()
            // A client-initiated close is echoed by the server and ends with code 1000.
            assertEquals("closed:1000", received.poll(10, TimeUnit.SECONDS))
        } finally {
            // Closing again in finally releases the connection even when an assertion above
            // failed.
            client.close()
            server.shutdown()
            listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType").forEach(System::clearProperty)
        }
    }

    @Test
    fun liteConfigCacheAudioHeaderAndDigests() {
        val context = RuntimeEnvironment.getApplication()
        OldVersionCompatUtil.init(context)
        // With no cache file present, the lookup gives an empty string.
        assertEquals("", OldVersionCompatUtil.getLBSInfo("key1"))
        // The cache lives under the "nertc_config" external files directory, in a folder named
        // after the app key.
        val dir = File(context.getExternalFilesDir("nertc_config"), CommonUtils.getAppKeyFileName("key1")).apply { mkdirs() }
        // The layout written here is an int, a UTF string, then the config object; getLBSInfo
        // reads back this layout.
        fun cache(config: Any) = ObjectOutputStream(File(dir, "official_config").outputStream()).use {
            it.writeInt(1)
            it.writeUTF("v1")
            it.writeObject(config)
        }
        cache(hashMapOf("default" to hashMapOf("lbs.channel.info" to """{"host":"127.0.0.1"}""")))
        // The "lbs.channel.info" JSON under "default" comes back with "app_key" added.
        assertEquals("""{"host":"127.0.0.1","app_key":"key1"}""", OldVersionCompatUtil.getLBSInfo("key1"))
        // A value of the wrong type under "default" makes the lookup fall back to an empty string.
        cache(hashMapOf("default" to File("/")))
        assertEquals("", OldVersionCompatUtil.getLBSInfo("key1"))

        // The two files differ only in the second byte. The assertion expects 44100 for the first,
        // and -1 for the second and for an empty path.
        val aac = File.createTempFile("aac1", ".aac").apply { writeBytes(byteArrayOf(0xFF.toByte(), 0xF1.toByte(), 0x50)) }
        val notAac = File.createTempFile("aac2", ".aac").apply { writeBytes(byteArrayOf(0xFF.toByte(), 0xF3.toByte(), 0x50)) }
        assertEquals(listOf(44100, -1, -1), listOf(AudioFileUtils.getSampleRate(aac.path), AudioFileUtils.getSampleRate(notAac.path), AudioFileUtils.getSampleRate("")))

        // md5Hex returns lowercase hex; sha1Hex takes several strings and is compared with a fixed
        // hex value.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtil.md5Hex("abc".toByteArray()))
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", DigestUtil.sha1Hex("a", "b", "c"))
    }

    @Test
    fun artemisIpv6ProbesMeasureThisMachineAndReport() {
        // Both listeners sit on IPv6 loopback with ephemeral ports, so the probes measure this
        // machine only.
        val v6 = InetAddress.getByName("::1")
        val tcp = ServerSocket(0, 50, v6)
        val udp = DatagramSocket(0, v6)
        // The TCP thread accepts and drops connections, and the UDP thread echoes each datagram.
        // Closing the sockets in finally makes accept and receive throw, and runCatching ends both
        // loops.
        Thread { runCatching { while (true) tcp.accept().close() } }.start()
        Thread { runCatching { while (true) DatagramPacket(ByteArray(64), 64).also { udp.receive(it); udp.send(it) } } }.start()
        val context = RuntimeEnvironment.getApplication()
        // The probe parameters are the loopback host, a count of 20 and the port as a string.
        fun params(port: Int) = JSONObject(mapOf("hostname" to "::1", "count" to 20, "port" to "$port"))
        try {
            // run() is called directly, so each probe finishes on the test thread before the next
            // begins.
            YXArtemisTcpIpv6("t1", "tcp", "tcp", 0, params(tcp.localPort), "", "", 5, "", context, "http://127.0.0.1/report", null).run()
            YXArtemisUdpIpv6("t2", "udp", "udp", 0, params(udp.localPort), "", "", 5, "", context, "http://127.0.0.1/report", null).run()
            YXArtemisDigIpv6("t3", "dig", "dig", 0, JSONObject(mapOf("hostname" to "::1")), "", "", 5, "", context, "", null).run()
            YXArtemisDigIpv6("t4", "dig", "dig", 0, JSONObject(mapOf("hostname" to "127.0.0.1")), "", "", 5, "", context, "", null).run()
        } finally {
            tcp.close()
            udp.close()
        }
        // The last four reports are keyed by task id, mapped to a pair of the report's second
        // field and its third field parsed as JSON.
        val reports = ReportManager.getInstance().reports().takeLast(4).associate { it[0] to (it[1] to JSONObject(it[2])) }
        listOf("t1", "t2").forEach {
            val json = reports.getValue(it).second
            // Both probes are expected to report null in the second field, 10 packets sent and
            // received, and zero loss.
            assertEquals(listOf(null, 10, 10, 0.0), listOf(reports.getValue(it).first, json.getInt("total_send"), json.getInt("total_recv"), json.getDouble("packet_loss")))
        }
        // The dig on ::1 reports the address in full uncompressed form.
        assertEquals("0:0:0:0:0:0:0:1", reports.getValue("t3").second.getString("rr_data"))
        // A dig on an IPv4 literal reports an error message in the second field, and its JSON
        // holds only the hostname.
        assertEquals("no AAAA record for 127.0.0.1" to """{"hostname":"127.0.0.1"}""", reports.getValue("t4").let { it.first to it.second.toString() })
    }

    @Test
    fun pushTokenGoesUpAsTokenRequestPacksIt() {
        // The login is needed so the token is stored on the server under agent.
        app.imLogin("agent")
        val answers = mutableListOf<Any?>()
        val callback = object : RequestCallback<Void> {
            override fun onSuccess(result: Void?) { answers += "ok" }
            override fun onFailed(code: Int) { answers += code }
            override fun onException(exception: Throwable?) { answers += exception }
        }
        val push = NIMClient.getService(MixPushService::class.java)
        // With no token set, the first registerPush fails with 191004.
        MixPushServiceImpl.get().onToken(null, null, null) // another test may have left its token
        push.registerPush(false).setCallback(callback)
        // The token arrives with type, token and extra. The next registerPush succeeds, and the
        // server stores "type:token".
        MixPushServiceImpl.get().onToken("MI", "tok-1", """{"region":"cn"}""")
        try {
            push.registerPush(false).setCallback(callback)
            app.idle()
        } finally {
            MixPushServiceImpl.get().onToken(null, null, null) // the SDK object outlives this test: no token for the next
        }
        assertEquals(listOf<Any?>(191004, "ok"), answers)
        assertEquals("MI:tok-1", server.pushToken("agent"))

        // The same merged runnable class carries chatroom deliveries (ids 23 and 24) to a listener set.
        val events = Events()
        // The member carries MANAGER as its new role, while the previous role is passed separately
        // below.
        val member = V2NIMChatroomMember("r1", "c1", V2NIMChatroomMemberRole.V2NIM_CHATROOM_MEMBER_ROLE_MANAGER, "李女士", null, null)
        // Id 23 calls onChatroomStatus with the given status, and id 24 calls
        // onChatroomMemberRoleUpdated with the previous role and the member.
        PushClientExternalSyntheticLambda1(CopyOnWriteArraySet(listOf(events)), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_CONNECTED, null, 23).run()
        PushClientExternalSyntheticLambda1(CopyOnWriteArraySet(listOf(events)), V2NIMChatroomMemberRole.V2NIM_CHATROOM_MEMBER_ROLE_NORMAL, member, 24).run()
        assertEquals(listOf("status:V2NIM_CHATROOM_STATUS_CONNECTED", "role:V2NIM_CHATROOM_MEMBER_ROLE_NORMAL->V2NIM_CHATROOM_MEMBER_ROLE_MANAGER"), events.seen)
    }

    @Test
    fun dispatchRunnableCarriesLocalConversationCreatedAndProxyNotify() {
        val seen = mutableListOf<String>()
        val local = object : V2NIMLocalConversationListener {
            override fun onSyncStarted() {}
            override fun onSyncFinished() {}
            override fun onSyncFailed(error: V2NIMError) {}
            override fun onConversationCreated(conversation: V2NIMLocalConversation) { seen += "created:${conversation.conversationId}" }
            override fun onConversationDeleted(conversationIds: List<String>) {}
            override fun onConversationChanged(conversationList: List<V2NIMLocalConversation>) {}
            override fun onTotalUnreadCountChanged(unreadCount: Int) {}
            override fun onUnreadCountChangedByFilter(filter: V2NIMLocalConversationFilter, unreadCount: Int) {}
            override fun onConversationReadTimeUpdated(conversationId: String, readTime: Long) {}
        }
        // A passthrough listener written as a lambda records the sender and body of each notify.
        val proxy = V2NIMPassthroughListener { seen += "proxy:${it.fromAccountId}:${it.body}" }
        // Both notification centers are shared across tests, so the listeners are removed in
        // finally.
        LocalConversationNotificationCenter.addListener(local)
        PassthroughNotificationCenter.addListener(proxy)
        try {
            // Id 0 with a local conversation calls onConversationCreated, and id 1 with a proxy
            // notify reaches the passthrough listener.
            DispatchRunnable(0, LocalConversationImpl().apply { conversationId = "agent|1|c1" }).run()
            DispatchRunnable(1, V2NIMProxyNotify("c1", "hi", 1L)).run()
            // Id 3 with a null payload records nothing on either listener, as the final list of
            // two events shows.
            DispatchRunnable(3, null).run()
        } finally {
            LocalConversationNotificationCenter.removeListener(local)
            PassthroughNotificationCenter.removeListener(proxy)
        }
        assertEquals(listOf("created:agent|1|c1", "proxy:c1:hi"), seen)
    }
}
