/*
 * Tests the group call flows of the signed-in account "agent" against the IM server's group call
 * side and the RTC engine: calling out, accepting an incoming call and joining a running one. Each
 * test starts the app and registers one action observer and one incoming-call receiver, which
 * record member changes, hangups and invitations in lists that the tests compare whole. The
 * after-step unregisters both, releases the group call instance, lets the app go idle and resets
 * the RTC engine, so no room or call carries into the next test. Calls that answer through a
 * callback go through result.
 */
package com.bralebex.home

import com.netease.nimlib.server.ImServer
import com.netease.yunxin.kit.call.group.GroupCallHangupEvent
import com.netease.yunxin.kit.call.group.GroupCallMember
import com.netease.yunxin.kit.call.group.NEGroupCall
import com.netease.yunxin.kit.call.group.NEGroupCallActionObserver
import com.netease.yunxin.kit.call.group.NEGroupCallInfo
import com.netease.yunxin.kit.call.group.NEGroupIncomingCallReceiver
import com.netease.yunxin.kit.call.group.param.GroupAcceptParam
import com.netease.yunxin.kit.call.group.param.GroupCallParam
import com.netease.yunxin.kit.call.group.param.GroupHangupParam
import com.netease.yunxin.kit.call.group.param.GroupJoinParam
import com.netease.yunxin.kit.call.group.param.GroupQueryMembersParam
import com.netease.yunxin.kit.call.group.result.BaseActionResult
import com.netease.yunxin.kit.call.group.result.GroupCallResult
import com.netease.yunxin.kit.call.group.result.GroupQueryMembersResult
import com.netease.yunxin.lite.LiteEngine
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Group calls of the signed-in agent with c1 and c2, played through the IM server's group call server and the RTC rooms. */
@RunWith(RobolectricTestRunner::class)
class GroupCallTest {
    /**
     * Getters rather than stored values, so each use reads the instance current at that moment
     * instead of one captured when the test object was built.
     */
    private val server get() = ImServer.get().groupCalls
    private val group get() = NEGroupCall.instance()
    private lateinit var app: AppDriver
    /**
     * Each entry pairs a callId with the member list the observer got, in arrival order; an extra
     * change event would break the whole-list comparison.
     */
    private val changes = mutableListOf<Pair<String, List<GroupCallMember>>>()
    private val hangups = mutableListOf<GroupCallHangupEvent>()
    private val invitations = mutableListOf<NEGroupCallInfo>()
    private val observer = object : NEGroupCallActionObserver {
        override fun onGroupCallHangup(hangupEvent: GroupCallHangupEvent) { hangups += hangupEvent }
        override fun onMemberChanged(callId: String, memberList: List<GroupCallMember>) { changes += callId to memberList }
    }
    private val receiver = NEGroupIncomingCallReceiver { invitations += it }

    @Before
    fun started() {
        app = ChatScreen.startedApp()
        // Only c2 is created here; the tests read c2's notifications and have it answer calls.
        ImServer.get().createAccount("c2", "t-c2")
        group.configGroupActionObserver(observer, true)
        group.configGroupIncomingReceiver(receiver, true)
    }

    @After
    fun closed() {
        group.configGroupActionObserver(observer, false)
        group.configGroupIncomingReceiver(receiver, false)
        // Both observers are unregistered before release, so nothing is recorded while the
        // instance shuts down.
        group.release()
        // Lets posted work finish before the app closes.
        app.idle()
        app.close()
        LiteEngine.reset()
    }

    /**
     * Runs the action, idles the app, then returns the callback's value. If the callback has not
     * fired by then, got!! throws and the test fails; if it fires twice, the last value wins.
     */
    private fun <T : BaseActionResult> result(action: ((T) -> Unit) -> Unit): T {
        var got: T? = null
        action { got = it }
        app.idle()
        return got!!
    }

    @Test
    fun callerSeesTheAcceptQueriesBothCalleesAndHangsUp() {
        val called = result<GroupCallResult> { group.groupCall(GroupCallParam.Builder().callees("c1", "c2").build(), it) }
        // sdkCode 200 with dataCode 0 is the success pair; the ended-join test expects 200 with
        // 404.
        assertEquals(200 to 0, called.sdkCode to called.dataCode)
        val invite = JSONObject(server.notifications("c2").single())
        assertEquals(1 to called.callId, invite.getInt("groupCallMsgType") to invite.getString("callId"))
        val channel = invite.getString("rtcChannelName")
        // Right after calling, only the caller's uid is in the channel; no callee has joined yet.
        assertEquals(listOf(called.callerUid), LiteEngine.members(channel))

        server.update("c1", called.callId, "accept")
        app.idle()
        // Only c1's accept is reported, with c1 in state 2; c2 does not appear in any change
        // event.
        assertEquals(listOf(called.callId to listOf("c1" to 2)), changes.map { (id, list) -> id to list.map { it.accId to it.state } })

        val members = result<GroupQueryMembersResult> { group.groupQueryMembers(GroupQueryMembersParam(called.callId), it) }
        assertEquals("agent" to called.callerUid, members.callerInfo.accId to members.callerInfo.uid)
        // The query shows c1 at state 2 beside c2, who is still at 1.
        assertEquals(listOf("c1" to 2, "c2" to 1), members.calleeList.map { it.accId to it.state })

        assertEquals(0, result<BaseActionResult> { group.groupHangup(GroupHangupParam(called.callId), it) }.dataCode)
        assertNull(group.currentGroupCallInfo())
        assertEquals(emptyList<Long>(), LiteEngine.members(channel))
        // The last notification to c1 lists "agent" with state 3 after the hangup.
        val left = JSONObject(server.notifications("c1").last()).getJSONArray("members").getJSONObject(0)
        assertEquals("agent" to 3, left.getString("imAccid") to left.getInt("state"))
    }

    @Test
    fun calleeAcceptsIsHungUpWhenTheOthersLeaveAndCannotAcceptAgain() {
        // c1 invites agent and c2; the returned callId is the one the receiver must report.
        val callId = server.call("c1", listOf("agent", "c2"))
        app.idle()
        assertEquals(listOf(callId to "c1"), invitations.map { it.callId to it.callerAccId })

        val accepted = result<BaseActionResult> { group.groupAccept(GroupAcceptParam(callId), it) }
        assertEquals(0, accepted.dataCode)
        val info = group.currentGroupCallInfo()
        // The caller stays in the member list beside the callees the server lists.
        assertEquals(server.uid(callId, "c1"), info.getRtcUidByAccId("c1"))
        assertEquals(listOf(server.uid(callId, "agent")), LiteEngine.members(info.rtcChannelName))

        // Once both c1 and c2 reject, agent is the only member left, and the call ends with reason
        // "callEnd".
        server.update("c2", callId, "reject")
        server.update("c1", callId, "reject")
        app.idle()
        assertEquals(listOf(callId to "callEnd"), hangups.map { it.callId to it.reason })
        assertNull(group.currentGroupCallInfo())

        val late = result<BaseActionResult> { group.groupAccept(GroupAcceptParam(callId), it) }
        // Accepting an ended call returns dataCode 30001 instead of 0.
        assertEquals(30001, late.dataCode)
    }

    @Test
    fun joinEntersARunningCallAndAnEndedOneGivesTheServersCode() {
        val callId = server.call("c1", listOf("c2"))
        val joined = result<BaseActionResult> { group.groupJoin(GroupJoinParam(callId), it) }
        assertEquals(0, joined.dataCode)
        val info = group.currentGroupCallInfo()
        assertEquals("c1" to server.uid(callId, "c1"), info.callerAccId to info.getRtcUidByAccId("c1"))
        assertEquals(listOf(server.uid(callId, "agent")), LiteEngine.members(info.rtcChannelName))
        assertEquals("agent", JSONObject(server.notifications("c1").last()).getJSONArray("members").getJSONObject(0).getString("imAccid"))
        // Agent leaves first; c2 then rejects, so no member is left and the second join gets the
        // server's 404.
        result<BaseActionResult> { group.groupHangup(GroupHangupParam(callId), it) }

        server.update("c2", callId, "reject")
        val ended = result<BaseActionResult> { group.groupJoin(GroupJoinParam(callId), it) }
        assertEquals(200 to 404, ended.sdkCode to ended.dataCode)
        assertNull(group.currentGroupCallInfo())
    }
}
