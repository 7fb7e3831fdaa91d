/*
 * Drives 1:1 calls placed from the chat screen against the IM server's signalling and LiteEngine's
 * RTC rooms. The customer's side is played through ChatScreen.answerCall and direct signalling
 * calls. Each test starts from ChatScreen.startedApp. closed hangs up any call left running,
 * idles, closes the app and resets LiteEngine, so no room carries into the next test. Assertions
 * read NECallEngine's callInfo status, the events the server delivered to c1 or c2 with their
 * P2PCustomInfo extensions, and the latest toast. One test drives the older NERTCVideoCallImpl API
 * through dynamic-proxy recorders; another shows the switch-type and overlay dialogs on their own.
 */
package com.bralebex.home

import android.view.View
import com.bralebex.home.AppDriver.Companion.texts
import com.dszf.kryg.R
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CLOSE
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent
import com.netease.nimlib.server.ImServer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType
import com.netease.yunxin.kit.call.p2p.NECallEngine
import com.netease.yunxin.kit.call.p2p.internal.NERTCVideoCallImpl
import com.netease.yunxin.kit.call.p2p.model.NECallType
import com.netease.yunxin.kit.call.p2p.param.NEHangupParam
import com.netease.yunxin.lite.LiteEngine
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PCustomInfo
import com.netease.yunxin.nertc.nertcvideocall.model.CallOrderListener
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate
import com.netease.yunxin.nertc.nertcvideocall.model.VideoCallOptions
import com.netease.yunxin.nertc.ui.utils.SwitchCallTypeConfirmDialog
import com.netease.yunxin.nertc.ui.view.OverLayPermissionDialog
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** 1:1 calls from the chat screen; the customer c1 is played through the IM server and the RTC rooms. */
@RunWith(RobolectricTestRunner::class)
class CallsTest {
    /**
     * Both getters are evaluated on every access, so they follow whatever server and engine
     * instances are current when read.
     */
    private val signalling get() = ImServer.get().signalling
    private val engine get() = NECallEngine.sharedInstance()
    private lateinit var app: AppDriver
    /**
     * Set by callFromSheet, so a test must call that before using chat.
     */
    private lateinit var chat: ImChatDetailActivity

    @Before
    fun started() {
        app = ChatScreen.startedApp()
    }

    @After
    fun closed() {
        // Only a status other than 0 is hung up, so tests that already ended their call send no
        // extra hangup.
        if (engine.callInfo.callStatus != 0) engine.hangup(NEHangupParam(), null)
        app.idle()
        app.close()
        LiteEngine.reset()
    }

    /** Opens the chat with c1, taps the call button and the choice on its sheet; gives c1's invite. */
    private fun callFromSheet(choice: String): V2NIMSignallingEvent {
        chat = ChatScreen.openChat(app, "c1")
        chat.findViewById<View>(R.id.more_call).performClick()
        assertTrue(app.tap(ShadowDialog.getLatestDialog().window!!.decorView, choice))
        // single() also asserts that c1 has received exactly one event so far: the invite.
        return signalling.events("c1").single()
    }

    @Test
    fun sheetCallIsAnsweredConnectsAndHangupEndsBothSides() {
        val invite = callFromSheet("视频通话")
        assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_INVITE, invite.eventType)
        // This sheet choice gives channel type 2; the choice in the reject test gives 1.
        assertEquals(2, invite.channelInfo.channelType.value)
        val ext = P2PCustomInfo.fromJson(invite.serverExtension)
        // The extension carries the engine's call id, which ties c1's invite to this call. The
        // status is 1 while the call is unanswered.
        assertEquals(engine.callInfo.callId, ext.callId)
        assertEquals(1, engine.callInfo.callStatus)

        // c1 accepts (joins the signalling room) and joins the RTC room with the uid it got there.
        val c1Uid = ChatScreen.answerCall(app, "c1", accept = true)!!
        val info = engine.callInfo
        assertEquals(3, info.callStatus)
        assertEquals(c1Uid, info.calleeInfo.uid)
        // After the answer the status reaches 3. The RTC room holds c1's uid first, then the
        // caller's.
        assertEquals(listOf(c1Uid, info.callerInfo.uid), LiteEngine.members(ext.channelName))
        // Another customer's call meanwhile is rejected as busy (reason 3).
        ImServer.get().createAccount("c2", "t-c2")
        // The second call's extension is built by hand with its own room and call id, so it cannot
        // be confused with the running call.
        val other = P2PCustomInfo.instance().version("3.5.5").channelName("rtc-room-2").callId("call-2").toJson()
        signalling.call("c2", "agent", "req-2", V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO, other)
        app.idle()
        // The reason code is read with a default of 0, so a busy reply without a code fails the
        // assertion rather than passing.
        assertEquals(3, P2PCustomInfo.fromJson(signalling.events("c2").last().serverExtension).getHangupReasonCode(0))

        engine.hangup(NEHangupParam(), null)
        app.idle()
        assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_CLOSE, signalling.events("c1").last().eventType)
        // After the hangup only c1 remains in the room, showing that this side left it. c1 also
        // received a close event.
        assertEquals(listOf(c1Uid), LiteEngine.members(ext.channelName))
        assertEquals(0, engine.callInfo.callStatus)
        assertEquals("通话已结束", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun calleeRejectOrBusyEndsTheCallWithItsReason() {
        assertEquals(1, callFromSheet("语音通话").channelInfo.channelType.value)
        ChatScreen.answerCall(app, "c1", accept = false)
        assertEquals(0, engine.callInfo.callStatus)
        assertEquals("对方已拒绝", ShadowToast.getTextOfLatestToast())

        // The second call reuses the open chat screen; only the sheet is shown again.
        chat.findViewById<View>(R.id.more_call).performClick()
        assertTrue(app.tap(ShadowDialog.getLatestDialog().window!!.decorView, "语音通话"))
        // A rejection carrying the extension "601" produces a different toast from the plain
        // rejection above.
        ChatScreen.answerCall(app, "c1", accept = false, reason = "601")
        assertEquals("对方忙线中", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unansweredCallTimesOutAndCancelsTheInvite() {
        val invite = callFromSheet("视频通话")
        // At 29 s the call is still unanswered with status 1. By 31 s it has timed out, so the
        // timeout lies between the two.
        app.passTime(29_000)
        assertEquals(1, engine.callInfo.callStatus)
        app.passTime(2_000)
        app.idle()
        assertEquals(0, engine.callInfo.callStatus)
        assertEquals("对方无应答", ShadowToast.getTextOfLatestToast())
        // c1 is told the invite timed out (reason 2), and the room is closed.
        val cancel = signalling.events("c1").last()
        assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE, cancel.eventType)
        assertEquals(2, P2PCustomInfo.fromJson(cancel.serverExtension).getHangupReasonCode(0))
        // Besides the cancel event, the signalling channel of the invite is closed on the server.
        assertTrue(!signalling.isOpen(invite.channelInfo.channelId))
    }

    /** A recorder of the events an older-API listener gets, as "name arg…". */
    private fun <T> recorder(type: Class<T>, events: MutableList<String>): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, m, args ->
            if (m.declaringClass == Any::class.java) return@newProxyInstance if (m.name == "equals") proxy === args[0] else if (m.name == "hashCode") 0 else m.name
            // Channel-type arguments are replaced by their int value. A method with no arguments
            // gets a null array and records just its name, e.g. "timeOut".
            events += (listOf(m.name) + (args ?: emptyArray()).map { if (it is V2NIMSignallingChannelType) it.value else it }).joinToString(" ")
            null
        })

    @Test
    fun olderApiCallsTimesOutInSecondsAcceptsAndHangsUp() {
        val legacy = NERTCVideoCallImpl.sharedInstance()
        val events = mutableListOf<String>()
        // The legacy singleton is set up here and destroyed in finally, so a failed assertion
        // cannot leave it configured for later tests.
        legacy.setupAppKey(app.activity, "app-key", VideoCallOptions())
        try {
            olderApi(legacy, events)
        } finally {
            legacy.destroy()
        }
    }

    private fun olderApi(legacy: NERTCVideoCallImpl, events: MutableList<String>) {
        legacy.addDelegate(recorder(NERTCCallingDelegate::class.java, events))
        legacy.setCallOrderListener(recorder(CallOrderListener::class.java, events))
        // A 5-second timeout: at 4 s the state is still 1, and at 6 s the call has timed out.
        legacy.setTimeOut(5)
        legacy.call("c1", ChannelType.AUDIO, null, null)
        app.passTime(4_000)
        assertEquals(1, legacy.currentState)
        app.passTime(2_000)
        app.idle()
        // The delegate sees setEnable, then onTimeout with the audio type value, callee and 0, and
        // the order listener sees timeOut last.
        assertEquals(listOf("setEnable true", "onTimeout 1 c1 0", "timeOut"), events)

        // c1 calls; the invite is accepted, c1 joins RTC, then this side hangs up.
        val ext = P2PCustomInfo.instance().version("3.5.5").channelName("rtc-room-1").callId("call-1").toJson()
        // c1 invites the agent directly on the server; the returned roomInfo supplies c1's uid for
        // the RTC join.
        val room = signalling.call("c1", "agent", "req-1", V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO, ext).roomInfo
        app.idle()
        assertTrue(events.last().startsWith("onInvited InvitedInfo{invitor='c1'"))
        legacy.accept(null)
        app.idle()
        // At invite time the only room member is c1, so single() yields c1's uid.
        LiteEngine.join("rtc-room-1", room.members.single().uid)
        app.idle()
        assertTrue("onUserEnter c1" in events)
        assertEquals(3, legacy.currentState)
        val hungUp = mutableListOf<String>()
        // The recorder yields a raw RequestCallback, hence the cast to the Void form that hangup
        // takes.
        legacy.hangup(room.channelInfo.channelId, 0, recorder(RequestCallback::class.java, hungUp) as RequestCallback<Void>)
        app.idle()
        assertEquals(listOf("onSuccess null"), hungUp)
        val close = signalling.events("c1").last()
        assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_CLOSE, close.eventType)
        // The close event's extension carries no extraInfo.
        assertEquals(null, P2PCustomInfo.fromJson(close.serverExtension).extraInfo)
    }

    @Test
    fun switchTypeAndOverlayDialogsShowTheirTextAndAnswer() {
        val answers = mutableListOf<Int?>()
        // The first callback adds its argument and the second adds its negation, so the recorded
        // sign shows which one a button fired.
        val switch = SwitchCallTypeConfirmDialog(app.activity, { answers += it }, { answers += -it!! })
        switch.show(NECallType.AUDIO)
        assertTrue("对方请求切换为语音通话" in texts(switch.window!!.decorView))
        assertTrue(app.tap(switch.window!!.decorView, "同意"))
        val overlay = OverLayPermissionDialog(app.activity) { answers += 0 }
        overlay.show()
        assertTrue("通话小窗需要悬浮窗权限，请在设置中开启" in texts(overlay.window!!.decorView))
        assertTrue(app.tap(overlay.window!!.decorView, "确定"))
        // The switch dialog's tapped button passed 1 to the first callback; the overlay dialog's
        // button added 0.
        assertEquals(listOf(1, 0), answers)
        // Tapping an answer also dismisses the switch dialog.
        assertTrue(!switch.isShowing)
    }
}
