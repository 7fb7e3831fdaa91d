/*
 * Exercises the friend, setting, subscription, passthrough, team and report-strategy APIs of the
 * IM SDK against an in-process ImServer, checking both what the client is handed and what the
 * server then holds. Before each test, AppDriver starts an SDK for four accounts, the server gets
 * their profile names, a shared friend listener is registered and the device logs in as agent.
 * After each test the listener is removed and the activity controller is torn down. fetch turns
 * each callback-style provider call into a return value by idling the app before reading the
 * answer. Server helpers act as the other accounts and devices, changing state that the client
 * must then notice.
 */
package com.bralebex.home

import com.netease.nimlib.friend.FriendCache
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendListener
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddMode
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendDeletionType
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendAddApplicationQueryOption
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendSearchOption
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendSetParams
import com.netease.nimlib.sdk.v2.friend.result.V2NIMFriendAddApplicationResult
import com.netease.nimlib.sdk.v2.passthrough.V2NIMPassthroughListener
import com.netease.nimlib.sdk.v2.passthrough.V2NIMPassthroughService
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingListener
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingService
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscribeListener
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscriptionService
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMSubscribeUserStatusOption
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType
import com.netease.nimlib.biz.RequestDispatcher
import com.netease.nimlib.biz.d.superteam.AckSuperTeamBatchRequest
import com.netease.nimlib.biz.d.superteam.AckSuperTeamRequest
import com.netease.nimlib.biz.request.BaseRequest2
import com.netease.nimlib.callback.ResponseCallback
import com.netease.nimlib.sdk.msg.model.SessionAckInfo
import com.netease.nimlib.sdk.v2.team.V2NIMTeamListener
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateSelfMemberInfoParams
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult
import com.netease.nimlib.server.FriendStore
import com.netease.nimlib.server.ImServer
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.im2.model.FriendAddApplicationInfo
import com.netease.yunxin.kit.corekit.im2.model.UserWithFriend
import com.netease.yunxin.kit.corekit.im2.provider.SettingProvider
import com.netease.yunxin.kit.corekit.im2.provider.TeamProvider
import com.netease.yunxin.kit.corekit.report.EventPriority
import com.netease.yunxin.kit.corekit.report.ReportStrategy
import com.netease.yunxin.kit.corekit.im2.provider.V2FriendProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies the Android classes the SDK touches, so these tests run on a plain JVM.
 */
@RunWith(RobolectricTestRunner::class)
class ImFriendsTeamsSettingsTest {
    /**
     * A getter, not a stored value: ImServer.get() is called again on every use, so each line sees
     * whichever server instance is current at that moment.
     */
    private val server get() = ImServer.get()
    private lateinit var app: AppDriver
    /**
     * Each friend callback appends one formatted line, in arrival order. The first test compares
     * the whole list, so a missing, extra or reordered callback fails it.
     */
    private val events = mutableListOf<String>()
    /**
     * A single named object, so that closed() can remove exactly the instance that started()
     * added. Each callback records only the fields the assertions compare.
     */
    private val friendListener = object : V2NIMFriendListener {
        override fun onFriendAdded(friend: V2NIMFriend) { events += "added ${friend.accountId}" }
        override fun onFriendDeleted(accountId: String, deletionType: V2NIMFriendDeletionType) { events += "deleted $accountId $deletionType" }
        override fun onFriendAddApplication(application: V2NIMFriendAddApplication) { events += "application ${application.applicantAccountId} ${application.postscript}" }
        override fun onFriendAddRejected(rejection: V2NIMFriendAddApplication) { events += "rejected by ${rejection.operatorAccountId}" }
        override fun onFriendInfoChanged(friend: V2NIMFriend) { events += "changed ${friend.accountId} ${friend.alias}" }
    }

    @Before
    fun started() {
        // The keys become the SDK's accounts and the server's users, and each value is stored as
        // that user's "name" profile field. UserWithFriend.userName reads this field back in the
        // first test.
        val names = mapOf("agent" to "王经理", "c1" to "李女士", "c2" to "张先生", "c3" to "赵女士")
        // The spread operator passes the four account keys as separate vararg arguments.
        app = AppDriver.withImSdk(*names.keys.toTypedArray())
        names.forEach { (account, name) -> server.setUser(account, mapOf("name" to name)) }
        // Registered before login, so friend events raised during or after login are all recorded
        // in events.
        V2FriendProvider.addFriendListener(friendListener)
        app.imLogin("agent")
    }

    @After
    fun closed() {
        V2FriendProvider.removeFriendListener(friendListener)
        // Moves the activity controller through pause, stop and destroy in that order, the reverse
        // of how it was started.
        app.controller.pause().stop().destroy()
    }

    /** Runs a provider call and returns its data, or "error CODE". */
    private fun <T> fetch(call: (FetchCallback<T>) -> Unit): Any? {
        // Starts as "no answer" rather than null, so a callback that has not fired by the time
        // idle() returns is not confused with a successful Void result, which is null.
        var answer: Any? = "no answer"
        call(object : FetchCallback<T> {
            override fun onSuccess(data: T) { answer = data }
            override fun onError(errorCode: Int, errorMsg: String?) { answer = "error $errorCode" }
        })
        // Callbacks run only when queued work is drained, so the answer must not be read before
        // this call.
        app.idle()
        return answer
    }

    /**
     * The server-side friend list of the account, reduced to account ids in the server's order,
     * independent of any client cache.
     */
    private fun friendsOf(account: String) = server.friends.friends(account).map { it.account }

    /**
     * The default option queries from the start. The cast throws if fetch returned an "error CODE"
     * string or "no answer", so a failed query surfaces here.
     */
    private fun applications(option: V2NIMFriendAddApplicationQueryOption = V2NIMFriendAddApplicationQueryOption()) =
        fetch<V2NIMFriendAddApplicationResult?> { V2FriendProvider.getAddApplicationList(option, it) } as V2NIMFriendAddApplicationResult

    @Test
    fun friendsApplyAcceptRejectAliasSearchAndDelete() {
        // APPLY mode with a postscript: the call only sends a request to c1, and no friendship
        // exists until c1 answers it.
        val apply = V2NIMFriendAddParams.V2NIMFriendAddParamsBuilder.builder(V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_APPLY).withPostscript("您好").build()
        // Success delivers Void, so the expected answer is null, whereas a failure would be an
        // "error CODE" string.
        assertEquals(null, fetch<Void?> { V2FriendProvider.addFriend("c1", apply, it) })
        // c1 receives the application and accepts it: both lists hold each other.
        val received = server.friends.systemMessages("c1").single()
        assertEquals(listOf("agent", "您好"), listOf(received.fromAccount, received.content))
        // The server acts as c1 and accepts agent's request. idle() then delivers the notification
        // that yields the "added c1" event and fills both lists.
        server.friends.session("c1", "agent", FriendStore.ACCEPT, null)
        app.idle()
        assertEquals(listOf("c1"), friendsOf("agent"))
        assertEquals(listOf("agent"), friendsOf("c1"))

        // c2 applies to agent; agent rejects it through the provider.
        server.friends.session("c2", "agent", FriendStore.APPLY, "看房")
        app.idle()
        // single with a predicate also fails the test if c2 appears more than once in the list.
        val application = applications().infos.single { it.applicantAccountId == "c2" }
        // The kit model is built by hand from the raw application. Its unread flag is the negation
        // of isRead, so a fresh application gives true.
        val info = FriendAddApplicationInfo(application.operatorAccountId, application.applicantAccountId, application.recipientAccountId,
            application.postscript, application.status, application.timestamp, application, !application.isRead)
        // The applicant's display name is expected to be the account id "c2", not the profile name
        // that the server holds for c2.
        assertEquals(listOf("c2", "看房", true), listOf(info.applicantUserInfo.userInfoName, info.postscript, info.unread))
        // Rejecting through the provider has three effects, checked in turn below: the status
        // becomes REJECTED, the postscript reaches c2 as a system message, and c2 gains no friend.
        assertEquals(null, fetch<Void?> { V2FriendProvider.rejectAddApplication(application, "不用了", it) })
        assertEquals(listOf(V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED),
            applications().infos.filter { it.applicantAccountId == "c2" }.map { it.status })
        assertEquals("不用了", server.friends.systemMessages("c2").single().content)
        assertEquals(emptyList<String>(), friendsOf("c2"))

        // Alias, search, the list with profiles, then delete.
        assertEquals(null, fetch<Void?> { V2FriendProvider.setFriendInfo("c1", V2NIMFriendSetParams.V2NIMFriendSetParamsBuilder.builder().withAlias("李姐").build(), it) })
        // The alias is readable from the local FriendCache right after the callback, with no
        // further fetch.
        assertEquals("李姐", FriendCache.getAlias("c1"))
        val service = NIMClient.getService(V2NIMFriendService::class.java)
        var found: List<V2NIMFriend>? = null
        // Calls the SDK service directly, not the provider: the success lambda stores the list and
        // the error lambda ignores it. Only c1 is a friend at this point, so it is the only
        // possible match.
        service.searchFriendByOption(V2NIMFriendSearchOption.V2NIMFriendSearchOptionBuilder.builder("李").build(), { found = it }, {})
        app.idle()
        assertEquals(listOf("c1"), found?.map { it.accountId })
        @Suppress("UNCHECKED_CAST")
        val friend = (fetch<List<V2NIMFriend>> { V2FriendProvider.getFriendList(it) } as List<V2NIMFriend>).single()
        val withFriend = UserWithFriend(friend.accountId, friend)
        // name and avatarName both yield the alias, while userName yields the profile name set in
        // started().
        assertEquals(listOf("李姐", "李女士", "李姐"), listOf(withFriend.name, withFriend.userName, withFriend.avatarName))
        // Null params are accepted. Afterwards both sides' lists are empty, not just agent's.
        assertEquals(null, fetch<Void?> { V2FriendProvider.deleteFriend("c1", null, it) })
        assertEquals(listOf(emptyList<String>(), emptyList()), listOf(friendsOf("agent"), friendsOf("c1")))

        // The whole event history of the test. The reject by agent produces no "rejected by" line,
        // since that callback is not invoked when agent itself is the one who rejects.
        assertEquals(listOf("added c1", "application c2 看房", "changed c1 李姐", "deleted c1 V2NIM_FRIEND_DELETION_TYPE_BY_SELF"), events)
    }

    @Test
    fun friendRequestsAreCheckedAndApplicationsPageAndCount() {
        // ADD mode, unlike APPLY, needs no acceptance from the other side.
        val add = V2NIMFriendAddParams.V2NIMFriendAddParamsBuilder.builder(V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_ADD).build()
        // Adding one's own account is refused with 191004.
        assertEquals("error 191004", fetch<Void?> { V2FriendProvider.addFriend("agent", add, it) })
        // Params with no field set are refused with the same code.
        assertEquals("error 191004", fetch<Void?> { V2FriendProvider.setFriendInfo("c1", V2NIMFriendSetParams.V2NIMFriendSetParamsBuilder.builder().build(), it) })
        // Not a friend yet: the server refuses the alias; a direct add makes both friends at once.
        assertEquals("error 191004", fetch<Void?> { V2FriendProvider.setFriendInfo("c1", V2NIMFriendSetParams.V2NIMFriendSetParamsBuilder.builder().withAlias("x").build(), it) })
        // A direct add succeeds, and c1's server-side list already contains agent with no further
        // step.
        assertEquals(null, fetch<Void?> { V2FriendProvider.addFriend("c1", add, it) })
        assertEquals(listOf("agent"), friendsOf("c1"))
        // Returns one entry per account asked about: true for the new friend c1, false for c2.
        assertEquals(mapOf("c1" to true, "c2" to false), fetch<Map<String, Boolean>> { V2FriendProvider.checkFriend(listOf("c1", "c2"), it) })

        // Three applications: pages of two, unread counted per applicant until read.
        for (account in listOf("c2", "c3")) server.friends.session(account, "agent", FriendStore.APPLY, null)
        // A second request from c2 makes three applications in total, from two applicants.
        server.friends.session("c2", "agent", FriendStore.APPLY, "again")
        app.idle()
        // Offset 0, limit 2: two items, not finished, and the returned offset 2 is where the next
        // page starts.
        val first = applications(V2NIMFriendAddApplicationQueryOption(0, 2, null))
        assertEquals(listOf(2, false, 2L), listOf(first.infos.size, first.isFinished, first.offset))
        // Offset 2 returns the one remaining item, marks the list finished and resets the offset
        // to 0.
        val last = applications(V2NIMFriendAddApplicationQueryOption(2, 2, null))
        assertEquals(listOf(1, true, 0L), listOf(last.infos.size, last.isFinished, last.offset))
        // Three applications but only two applicants (c2 twice, c3 once), so the unread count is
        // 2.
        assertEquals(2, fetch<Int?> { V2FriendProvider.getAddApplicationUnreadCount(it) })
        // Marks all applications read at once; the count then drops from 2 to 0.
        assertEquals(null, fetch<Void?> { V2FriendProvider.setAddApplicationRead(it) })
        assertEquals(0, fetch<Int?> { V2FriendProvider.getAddApplicationUnreadCount(it) })
    }

    @Test
    fun muteChangesReachTheSettingListeners() {
        val changes = mutableListOf<String>()
        // Records both kinds of mute change in arrival order, so a single list can check that the
        // client-initiated and server-pushed changes both arrive.
        val listener = object : V2NIMSettingListener {
            override fun onTeamMessageMuteModeChanged(teamId: String, teamType: V2NIMTeamType, muteMode: V2NIMTeamMessageMuteMode) { changes += "team $teamId $muteMode" }
            override fun onP2PMessageMuteModeChanged(accountId: String, muteMode: V2NIMP2PMessageMuteMode) { changes += "p2p $accountId $muteMode" }
        }
        val service = NIMClient.getService(V2NIMSettingService::class.java)
        service.addSettingListener(listener)
        // finally removes the listener even when an assertion fails, so it cannot leak into later
        // tests.
        try {
            // Gives agent a conversation with c1 on the server. It is the single conversation read
            // back in the mute check below.
            server.sendTextMessage("c1", "agent", "在吗")
            assertEquals(null, fetch<Void> { SettingProvider.setP2PMessageMuteMode("c1", V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON, it) })
            // Another device of the account mutes a team.
            server.settings.setTeamMuteMode("agent", "t9", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_ON)
            // Both notifications, from this device's call and from the server-side team change,
            // are delivered here, p2p first.
            app.idle()
            assertEquals(listOf("p2p c1 V2NIM_P2P_MESSAGE_MUTE_MODE_ON", "team t9 V2NIM_TEAM_MESSAGE_MUTE_MODE_ON"), changes)
            // The mute is visible both in the local conversation status and on the server's stored
            // conversation.
            assertEquals(listOf(true, true), listOf(SettingProvider.getConversationMuteStatus("agent|1|c1"), server.getConversations("agent").single().mute))
            // Muting an account that does not exist fails with 102404.
            assertEquals("error 102404", fetch<Void> { SettingProvider.setP2PMessageMuteMode("nobody", V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON, it) })
        } finally {
            service.removeSettingListener(listener)
        }
    }

    @Test
    fun statusesReachSubscribersAndProxyNotifiesThePassthroughListeners() {
        val heard = mutableListOf<String>()
        // SAM-converted listener; each status in a batch becomes one line of accountId, statusType
        // and extension.
        val subscribeListener = V2NIMSubscribeListener { list -> list.forEach { heard += "${it.accountId} ${it.statusType} ${it.extension}" } }
        val passthroughListener = V2NIMPassthroughListener { heard += "proxy ${it.fromAccountId} ${it.body}" }
        val subscriptions = NIMClient.getService(V2NIMSubscriptionService::class.java)
        val passthrough = NIMClient.getService(V2NIMPassthroughService::class.java)
        subscriptions.addSubscribeListener(subscribeListener)
        passthrough.addPassthroughListener(passthroughListener)
        try {
            // Published before anyone subscribes, yet it is the first entry in heard, so
            // subscribing also delivers statuses that were already set.
            server.subscriptions.publish("c2", 10001, "busy")
            var failed: List<String>? = null
            // The success callback receives the accounts that could not be subscribed; only the
            // unknown account ends up in that list.
            subscriptions.subscribeUserStatus(V2NIMSubscribeUserStatusOption(listOf("c1", "c2", "nobody"), true), { failed = it }, {})
            app.idle()
            assertEquals(listOf("nobody"), failed)
            server.subscriptions.publish("c1", 10002, "online at store")
            // c3 was never subscribed, so this status must not appear in heard.
            server.subscriptions.publish("c3", 10002, "not subscribed")
            // Arrives through the passthrough listener, not the subscribe listener, even though it
            // comes from the unsubscribed c3.
            server.subscriptions.sendProxyNotify("c3", "agent", """{"event":"houseUpdated"}""")
            app.idle()
            // Order follows delivery: c2's earlier status, then c1's, then the proxy message. c3's
            // status is absent.
            assertEquals(listOf("c2 10001 busy", "c1 10002 online at store", """proxy c3 {"event":"houseUpdated"}"""), heard)
        } finally {
            subscriptions.removeSubscribeListener(subscribeListener)
            passthrough.removePassthroughListener(passthroughListener)
        }
    }

    @Test
    fun superTeamCreateInviteMemberInfoAndAckGoAsTheirRequests() {
        val heard = mutableListOf<String>()
        val listener = object : V2NIMTeamListener {
            override fun onTeamCreated(team: V2NIMTeam) { heard += "created ${team.name} ${team.memberCount}" }
            override fun onTeamJoined(team: V2NIMTeam) { heard += "joined ${team.name}" }
            override fun onTeamLeft(team: V2NIMTeam, isKicked: Boolean) { heard += "left ${team.name} $isKicked" }
            override fun onTeamDismissed(team: V2NIMTeam) { heard += "dismissed ${team.name}" }
            override fun onTeamInfoUpdated(team: V2NIMTeam) { heard += "info ${team.name}" }
            override fun onTeamMemberJoined(teamMembers: List<V2NIMTeamMember>) { heard += "memberJoined ${teamMembers.map { it.accountId }}" }
            override fun onTeamMemberLeft(teamMembers: List<V2NIMTeamMember>) { heard += "memberLeft ${teamMembers.map { it.accountId }}" }
            override fun onTeamMemberInfoUpdated(teamMembers: List<V2NIMTeamMember>) { heard += "memberInfo ${teamMembers.map { it.accountId + "=" + it.teamNick }}" }
        }
        TeamProvider.addTeamListener(listener)
        try {
            val superTeam = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER
            val params = V2NIMCreateTeamParams().apply { name = "城东店群"; teamType = superTeam }
            // The unknown account is reported in failedList rather than failing the whole
            // creation.
            val created = fetch<V2NIMCreateTeamResult> { TeamProvider.createTeam(params, listOf("c1", "nobody"), callback = it) } as V2NIMCreateTeamResult
            val tid = created.team.teamId
            // The returned team counts 2 members (agent and c1), while the onTeamCreated event
            // logs a member count of 1.
            assertEquals(listOf(listOf("nobody"), 2), listOf(created.failedList, created.team.memberCount))
            // The answer is the list of accounts that failed to be invited; it is empty because c2
            // exists.
            assertEquals(emptyList<String>(), fetch<List<String>> { TeamProvider.inviteMember(tid, superTeam, listOf("c2"), "来", it) })
            val self = V2NIMUpdateSelfMemberInfoParams().apply { teamNick = "王店长" }
            assertEquals(null, fetch<Void> { TeamProvider.updateSelfTeamMemberInfo(tid, superTeam, self, it) })
            assertEquals(null, fetch<Void> { TeamProvider.updateTeamMemberNick(tid, superTeam, "c1", "李姐", it) })
            @Suppress("UNCHECKED_CAST")
            val members = fetch<List<V2NIMTeamMember>> { TeamProvider.getTeamMemberListByIds(tid, superTeam, listOf("agent", "c1", "c2"), it) } as List<V2NIMTeamMember>
            // Only agent and c1 received nicks. c2 has none, so it is expected as null.
            assertEquals(listOf("agent=王店长", "c1=李姐", "c2=null"), members.map { it.accountId + "=" + it.teamNick })
            // Each matching journal entry records one request and its result, so this shows every
            // step above was sent as its own request and got 200. The invite of the unknown
            // account is logged as sent as well.
            val journal = server.journal().filter { it.contains(tid) }
            assertEquals(listOf("agent create team $tid", "agent invite [c1, nobody] to $tid", "agent invite [c2] to $tid",
                "agent update member agent of $tid", "agent update member c1 of $tid").map { "$it -> 200" }, journal)

            // Read acknowledgements, one and in a batch; the later time stays.
            fun send(request: BaseRequest2): Any? {
                var answer: Any? = "no answer"
                request.setCallback(ResponseCallback({ answer = it }, { answer = "error ${it.code}" }))
                RequestDispatcher.getInstance().send(request)
                app.idle()
                return answer
            }
            // The single ack at 2000 comes first, then the batch ack at 1500. The stored time
            // remains 2000, so an earlier time never overwrites a later one.
            assertEquals(null, send(AckSuperTeamRequest(tid, 2000)))
            assertEquals(null, send(AckSuperTeamBatchRequest(listOf(SessionAckInfo(tid, 1500)))))
            assertEquals(2000L, server.teams.ackTime("agent", tid))
            // Acknowledging a team that does not exist fails with 191004.
            assertEquals("error 191004", send(AckSuperTeamRequest("999", 1)))

            // Exactly one memberJoined event per invite that succeeded; the unknown account never
            // appears.
            assertEquals(listOf("created 城东店群 1", "memberJoined [c1]", "memberJoined [c2]", "memberInfo [agent=王店长]", "memberInfo [c1=李姐]"), heard)
        } finally {
            TeamProvider.removeTeamListener(listener)
        }
    }

    @Test
    fun teamRulesOfOwnersManagersAndMembers() {
        val normal = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL
        val failed = mutableListOf<String>()
        // The server creates the team as c1, so c1 is owner and agent an ordinary member. Accounts
        // that fail to join would be collected in failed.
        val tid = server.teams.create("c1", normal, "看房团", null, null, listOf("agent", "c2"), failed).teamId
        // A plain member: no renaming others, no kicking; its own nick and leaving are its own.
        assertEquals("error 190002", fetch<Void> { TeamProvider.updateTeamMemberNick(tid, normal, "c2", "x", it) })
        assertEquals("error 190002", fetch<Void> { TeamProvider.kickMember(tid, normal, listOf("c2"), it) })
        // Made a manager, it may; the owner is never kicked.
        server.teams.setRole("c1", tid, listOf("agent"), V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_MANAGER)
        assertEquals("error 190002", fetch<Void> { TeamProvider.kickMember(tid, normal, listOf("c1"), it) })
        assertEquals(null, fetch<Void> { TeamProvider.kickMember(tid, normal, listOf("c2"), it) })
        // Counts teams of the given types that agent is in: 1 before leaving and 0 after.
        assertEquals(1, TeamProvider.getJoinedTeamCount(listOf(normal)))
        assertEquals(null, fetch<Void> { TeamProvider.leaveTeam(tid, normal, it) })
        assertEquals(0, TeamProvider.getJoinedTeamCount(listOf(normal)))
        // After leaving, agent can no longer read the team's info; the call fails with 190002.
        assertEquals("error 190002", fetch<V2NIMTeam> { TeamProvider.getTeamInfo(tid, it) })
    }

    @Test
    fun reportStrategyComesFromTheConfigServerAndItsBlacklistDecides() {
        // use closes the config server when the block ends, even when an assertion throws.
        ReportConfigServer.start().use { config ->
            val strategy = ReportStrategy("k1")
            // Before the strategy is loaded, even the case that is reported later is refused.
            assertEquals(false, strategy.shouldReportEvent("k1", "chatkit", EventPriority.HIGH))
            // runBlocking waits until the suspending load completes, so the checks below see the
            // loaded strategy.
            runBlocking { strategy.ensureStrategyReady() }
            // Exactly one request, for app key k1 and the report config path.
            assertEquals(listOf("k1 /report_conf"), config.requests)
            fun reported(appKey: String, component: String, priority: EventPriority) = strategy.shouldReportEvent(appKey, component, priority)
            // Only the k1, chatkit, HIGH case is reported. Changing the component, the priority or
            // the app key each turns the answer to false.
            assertEquals(listOf(true, false, false, false),
                listOf(reported("k1", "chatkit", EventPriority.HIGH), reported("k1", "callkit", EventPriority.HIGH),
                    reported("k1", "chatkit", EventPriority.LOW), reported("k2", "chatkit", EventPriority.HIGH)))
        }
    }
}
