/*
 * Drives Xiaomi and vivo push intents through AppDriver and checks what reaches MainActivity, the
 * "kryg/launch" Dart channel, the arrival ring player and the IM server. The mi and miCommand
 * helpers wrap a MiPushMessage or MiPushCommandMessage under the receiver's extra keys, while vivo
 * puts string pairs straight onto the intent. PushIntentRouter's listeners, pending payloads and
 * ring player live in an app-wide object, so every test starts from emptied state. The tap and
 * arrival tests deliver the same push once without a session and once after
 * AppDriver.storeSession, because the two cases must behave differently.
 */
package com.bralebex.home

import android.content.Intent
import com.bralebex.home.push.PushIntentRouter
import com.netease.nimlib.mixpush.MixPushServiceImpl
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver
import com.netease.nimlib.sdk.mixpush.VivoPushMessageReceiver
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService
import com.netease.nimlib.server.ImServer
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class PushReceiversTest {
    /**
     * A getter rather than a stored value, so each use reads the application Robolectric set up
     * for the test now running.
     */
    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun noAppYet() {
        // The router is an app-wide object: drop what earlier tests' activities left in it.
        PushIntentRouter.receiveListeners.clear()
        PushIntentRouter.pendingReceivePayloads.clear()
        // Nulling the player lets the arrival test assert that nothing rang before a session
        // existed.
        PushIntentRouter.arrivedRingPlayer = null
    }

    /**
     * Builds a Xiaomi message intent for the given action; notified becomes the message's
     * isNotified flag, which only the tap case sets to true.
     */
    private fun mi(action: String, extra: Map<String, String>, content: String? = null, notified: Boolean = false) =
        Intent(action).putExtra(MiPushMessageReceiver.KEY_MESSAGE, MiPushMessage().apply {
            this.extra = extra
            this.content = content
            isNotified = notified
        })

    private fun miCommand(command: String, resultCode: Long) =
        Intent(MiPushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(MiPushMessageReceiver.KEY_COMMAND, MiPushCommandMessage().apply {
            this.command = command
            this.resultCode = resultCode
            // The single argument is the registration id; after a successful register the server
            // holds it as the token "MI:reg-1".
            commandArguments = listOf("reg-1")
        })

    private fun vivo(vararg extras: Pair<String, String>) =
        Intent(VivoPushMessageReceiver.ACTION_RECEIVE).apply { extras.forEach { putExtra(it.first, it.second) } }

    @Test
    fun tappedPushOpensMainActivityWithItsPayloadOnlyWithASession() {
        val tap = mi(MiPushMessageReceiver.ACTION_RECEIVE_MESSAGE, mapOf("fromAccount" to "a1"), """{"ringtone":"2"}""", notified = true)
        AppDriver.deliverPush(tap)
        // Without a stored session, a tap starts no activity.
        assertNull(shadowOf(application).nextStartedActivity)

        AppDriver.storeSession("t1", "u1")
        AppDriver.deliverPush(tap)
        val opened = shadowOf(application).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        // The flags are compared for exact equality, so any further flag on the launch intent
        // fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.flags)
        val app = AppDriver(opened)
        // Worked example: the extras {fromAccount: a1} and the content {"ringtone":"2"} merge into
        // one map, "type" becomes "chat", and chatId is copied from fromAccount.
        assertEquals(
            mapOf("fromAccount" to "a1", "ringtone" to "2", "type" to "chat", "chatId" to "a1"),
            app.call(0, "getInitialPayload").value
        )

        // vivo: the tapped notification's skip content is the payload; the running app gets it as a new intent.
        AppDriver.deliverPush(vivo(VivoPushMessageReceiver.EXTRA_COMMAND to VivoPushMessageReceiver.COMMAND_NOTIFICATION_CLICKED, VivoPushMessageReceiver.EXTRA_SKIP_CONTENT to """ {"chatId":"c9"} """))
        // Handing the started intent to the running activity must yield onNewPayload with the
        // parsed skip content plus type "chat"; the spaces around the JSON must not prevent
        // parsing.
        app.newIntent(shadowOf(application).nextStartedActivity)
        assertTrue(app.dartCalls.contains(Triple("kryg/launch", "onNewPayload", mapOf("chatId" to "c9", "type" to "chat"))))
    }

    @Test
    fun arrivedPushRingsItsRingAndReachesDart() {
        val app = AppDriver()
        val arrived = mi(MiPushMessageReceiver.ACTION_MESSAGE_ARRIVED, mapOf("ringtone" to "13", "chatId" to "c1"))
        AppDriver.deliverPush(arrived)
        // Without a session, an arrival neither rings nor reaches Dart.
        assertNull(PushIntentRouter.arrivedRingPlayer)
        assertTrue(app.dartCalls.none { it.second == "onPushReceived" })

        AppDriver.storeSession("t1", "u1")
        AppDriver.deliverPush(arrived)
        // Index 13 must resolve to a real raw resource that opens, not just to some id.
        val ring = PushIntentRouter.rawResIdByRingToneIndex(13)!!
        assertEquals("raw", application.resources.getResourceTypeName(ring))
        assertNotNull(application.resources.openRawResourceFd(ring))
        // The player must be in the started state and playing exactly that resource.
        val player = shadowOf(PushIntentRouter.arrivedRingPlayer)
        assertEquals(ring, player.sourceResId)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        assertEquals(
            Triple("kryg/launch", "onPushReceived", mapOf("ringtone" to "13", "chatId" to "c1", "type" to "chat")),
            app.dartCalls.last()
        )

        // For vivo, the keys of the "content" JSON are merged in, and chatId falls back to its
        // "from" value, v1; index 0 must select its own resource.
        AppDriver.deliverPush(vivo("ringtone" to "0", "content" to """{"from":"v1"}"""))
        assertEquals(PushIntentRouter.rawResIdByRingToneIndex(0), shadowOf(PushIntentRouter.arrivedRingPlayer).sourceResId)
        assertEquals(
            mapOf("ringtone" to "0", "content" to """{"from":"v1"}""", "from" to "v1", "type" to "chat", "chatId" to "v1"),
            app.dartCalls.last().third
        )
    }

    @Test
    fun arrivalsWaitForMainActivityAndOnlyTheNewestEightAreKept() {
        AppDriver.storeSession("t1", "u1")
        (1..9).forEach { AppDriver.deliverPush(mi(MiPushMessageReceiver.ACTION_RECEIVE_MESSAGE, mapOf("n" to "$it"))) }
        // Nine arrivals with no activity listening: the queue keeps eight, so n=1 is the one
        // dropped.
        assertEquals(8, PushIntentRouter.pendingReceivePayloads.size)

        val app = AppDriver()
        // Creating the activity flushes the queue to Dart in arrival order, 2 through 9, and
        // leaves it empty.
        assertEquals((2..9).map { mapOf("n" to "$it") }, app.dartCalls.filter { it.second == "onPushReceived" }.map { it.third })
        assertTrue(PushIntentRouter.pendingReceivePayloads.isEmpty())
    }

    @Test
    fun pushTokensReachTheImServerAndOnlyASuccessfulXiaomiRegisterSchedulesARegister() {
        val app = AppDriver.withImSdk("agent")
        app.imLogin("agent")
        // Advances fake time by ms and returns the running total of "agent mixpush.register"
        // journal lines, not only those in this window.
        fun registrationsAfter(ms: Long): Int {
            app.passTime(ms)
            return ImServer.get().journal().count { it.startsWith("agent mixpush.register") }
        }
        AppDriver.deliverPush(miCommand("register", 1L))
        AppDriver.deliverPush(miCommand("set-alias", 0L))
        // A failed register (result code 1) and a set-alias result schedule nothing within a
        // second.
        assertEquals(0, registrationsAfter(1000))

        // The SDK uploads the token it gets while logged in; the register result reaches both
        // onReceiveRegisterResult and onCommandResult: two schedules.
        AppDriver.deliverPush(miCommand("register", 0L))
        // The counts are cumulative: one register by 700 ms, then two more by 900 ms, for 3 in
        // all.
        assertEquals(1, registrationsAfter(700))
        assertEquals(3, registrationsAfter(200))
        assertEquals("MI:reg-1", ImServer.get().pushToken("agent"))

        // vivo's token goes up by the SDK alone: at once while logged in, else at the next login.
        val vivoRegId = { id: String -> vivo(VivoPushMessageReceiver.EXTRA_COMMAND to VivoPushMessageReceiver.COMMAND_REG_ID, VivoPushMessageReceiver.EXTRA_REG_ID to id) }
        AppDriver.deliverPush(vivoRegId("vivo-1"))
        assertEquals("VIVO:vivo-1", ImServer.get().pushToken("agent"))
        // Logging out before vivo-2 arrives covers the case where its token waits for the next
        // login.
        NIMClient.getService(V2NIMLoginService::class.java).logout({}, {})
        AppDriver.deliverPush(vivoRegId("vivo-2"))
        // The total goes from 3 to 4 across the logged-in vivo-1 delivery and the logged-out
        // vivo-2 delivery.
        assertEquals(4, registrationsAfter(2000))
        app.imLogin("agent")
        // vivo-2 reaches the server only after this login.
        assertEquals("VIVO:vivo-2", ImServer.get().pushToken("agent"))
        MixPushServiceImpl.get().onToken(null, null, null) // the SDK object outlives this test
        app.idle()
    }

    @Test
    fun payloadJsonLayersAreMergedAndGivenKeysWin() {
        val inner = """{"sessionId":"s7","title":"inner"}"""
        val reason = JSONObject.quote(JSONObject(mapOf("payload" to inner, "title" to "outer")).toString())
        // Traced: sessionId s7 comes from the inner layer and is also used as chatId; both inner
        // and outer titles lose to the given " kept ", which is trimmed; the blank value and the
        // blank key are dropped; the payload string itself stays.
        assertEquals(
            mapOf("title" to "kept", "payload" to inner, "sessionId" to "s7", "type" to "chat", "chatId" to "s7"),
            PushIntentRouter.normalizePayload(reason, mapOf("title" to " kept ", "blank" to " ", " " to "x"))
        )
    }
}
