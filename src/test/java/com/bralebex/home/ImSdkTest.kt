/*
 * Drives the app through AppDriver against the in-process ImServer to check the IM SDK wiring: the
 * channel 9 init, login, custom notifications forwarded to Dart, cloud user lookups, MiscProvider
 * cache sizing, clearing and log upload, and mix-push registration retries. Each test begins with
 * started(), which sets up the SDK with the ids agent, c1 and c2. Most tests then log in as agent
 * before the server acts. Callback results are only written into locals, so they are read after
 * app.idle() or passTime() has run the queued work.
 */
package com.bralebex.home

import com.netease.nimlib.NimCore
import com.netease.nimlib.mixpush.MixPushServiceImpl
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.misc.DirCacheFileType
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import com.netease.nimlib.sdk.v2.user.V2NIMUserService
import com.netease.nimlib.server.ImServer
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.im2.provider.MiscProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ImSdkTest {
    /**
     * A getter rather than a stored value, so each use asks ImServer.get() again instead of
     * keeping the instance seen when the test object was built.
     */
    private val server get() = ImServer.get()

    private fun started(): AppDriver = AppDriver.withImSdk("agent", "c1", "c2")

    @Test
    fun sdkStartsOnceOnChannel9() {
        val app = started()
        val options = NimCore.getOptions()
        // Calling the channel 9 init again after startup returns true but leaves NimCore's options
        // as the very same object, so the second call does not build new options.
        assertEquals(true, app.call(9, "initSdkAfterAgreement").value)
        assertSame(options, NimCore.getOptions())
        // imLogin answers null when login succeeds, and NimApplication then reports agent as the
        // current account.
        assertNull(app.imLogin("agent"))
        assertEquals("agent", NimApplication.currentNimAccount())
    }

    @Test
    fun customNotificationsReachDartParsed() {
        val app = started()
        app.imLogin("agent")
        // Three payload shapes: a JSON object with a numeric type, a JSON string whose content is
        // itself JSON, and plain text.
        server.sendCustomNotification("c1", "agent", """{"type":3,"msg":"新的预约","ringtone":"2","wxUserId":"wx-9","id":"77"}""")
        server.sendCustomNotification("c1", "agent", """"{\"type\":\"12\"}"""")
        server.sendCustomNotification("c1", "agent", "see you at 3")
        app.idle()
        // Fields absent from a payload arrive as null, except msg, which defaults to the empty
        // string; type also falls back to empty, as the plain-text case shows.
        val none = mapOf("msg" to "", "ringtone" to null, "wxUserId" to null, "id" to null)
        // type is passed as a string even when sent as the number 3. raw holds the unwrapped JSON
        // for the string-wrapped payload and the text itself when it isn't JSON. Only kryg/notice
        // calls named onCustomNotification count, in arrival order.
        assertEquals(
            listOf(
                mapOf("type" to "3", "msg" to "新的预约", "ringtone" to "2", "wxUserId" to "wx-9", "id" to "77",
                    "raw" to """{"type":3,"msg":"新的预约","ringtone":"2","wxUserId":"wx-9","id":"77"}"""),
                none + mapOf("type" to "12", "raw" to """{"type":"12"}"""),
                none + mapOf("type" to "", "raw" to "see you at 3"),
            ),
            app.dartCalls.filter { it.first == "kryg/notice" && it.second == "onCustomNotification" }.map { it.third },
        )
    }

    @Test
    fun userListFromCloudGivesTheKnownProfiles() {
        val app = started()
        server.setUser("c1", mapOf("name" to "李女士", "mobile" to "13800000001"))
        server.setUser("c2", mapOf("name" to "王先生", "serverExtension" to """{"userType":"1"}"""))
        app.imLogin("agent")
        val service = NIMClient.getService(V2NIMUserService::class.java)
        // Turns the callback API into a pair: it starts the request, runs the queue with idle,
        // then returns whichever of users or error was set, leaving the other null.
        fun fromCloud(ids: List<String>): Pair<List<V2NIMUser>?, V2NIMError?> {
            var users: List<V2NIMUser>? = null
            var error: V2NIMError? = null
            service.getUserListFromCloud(ids, { users = it }, { error = it })
            app.idle()
            return users to error
        }
        // The unknown id ghost is dropped rather than failing the whole request, and the remaining
        // profiles keep the order of the ids asked for.
        val users = fromCloud(listOf("c1", "ghost", "c2")).first!!
        assertEquals(listOf("c1" to "李女士", "c2" to "王先生"), users.map { it.accountId to it.name })
        assertEquals("13800000001", users[0].mobile)
        assertEquals("""{"userType":"1"}""", users[1].serverExtension)

        // An empty id list fails through the error callback with this exact description.
        assertEquals("accountIds is empty: []", fromCloud(emptyList()).second?.desc)
    }

    @Test
    fun miscProviderSizesAndClearsTheSdkCacheByTypeAndUploadsTheLog() {
        val app = started()
        app.imLogin("agent")
        val cache = File(app.activity.cacheDir, "nim")
        // Writes 300 + 200 + 500 zero bytes under image (one file a level deeper) and video, so
        // the sizes checked below are exact byte sums.
        mapOf("image/a.jpg" to 300, "image/old/b.jpg" to 200, "video/c.mp4" to 500).forEach { (path, size) ->
            File(cache, path).apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(size))
        }
        // Wraps a MiscProvider call in a FetchCallback that fails the test on onError, then
        // returns the success value after idle, or null if none came.
        fun <T> fetch(call: (FetchCallback<T>) -> Unit): T? {
            var answer: T? = null
            call(object : FetchCallback<T> {
                override fun onSuccess(data: T) { answer = data }
                override fun onError(errorCode: Int, errorMsg: String?) = fail("$errorCode $errorMsg")
            })
            app.idle()
            return answer
        }
        val media = listOf(DirCacheFileType.IMAGE, DirCacheFileType.VIDEO)
        // Image plus video gives 300 + 200 + 500 = 1000. Clearing IMAGE removes both image files,
        // including the nested one, which leaves the 500-byte video.
        assertEquals(1000L, fetch<Long?> { MiscProvider.getDirCacheSize(media, it) })
        fetch { MiscProvider.clearDirCache(listOf(DirCacheFileType.IMAGE), it) }
        assertEquals(500L, fetch<Long?> { MiscProvider.getDirCacheSize(media, it) })

        // uploadLogs answers with a URL; what it serves must be non-empty and a prefix of the
        // SDK's local log file in the cache.
        val log = URL(fetch { MiscProvider.uploadLogs(it) }).readText()
        assertTrue(log.isNotEmpty() && File(cache, "log/nim_sdk.log").readText().startsWith(log))
    }

    @Test
    fun mixPushRegisterRetriesStopAfterTheGivenCount() {
        val driver = started()
        val app = driver.activity.application as NimApplication
        driver.imLogin("agent")
        // Counts server journal entries recording a mix-push register by agent.
        fun registrations() = server.journal().count { it.startsWith("agent mixpush.register") }

        // retries = 2 with no initial delay gives a first attempt plus two retries, so three
        // registrations within the simulated minute, and none succeeds while no token exists.
        app.scheduleMixPushRegister(retries = 2, initialDelayMs = 0L, reason = "test")
        driver.passTime(60_000)
        assertEquals(3, registrations())
        assertNull(app.lastMixPushRegisterSuccessKey)

        // Once the vendor's token is in, the SDK sends it and the app one registration more, and the same pair is not sent again.
        MixPushServiceImpl.get().onToken("MI", "token-123", null)
        driver.idle()
        app.scheduleMixPushRegister(reason = "token")
        driver.passTime(60_000)
        app.scheduleMixPushRegister(reason = "again")
        driver.passTime(60_000)
        assertEquals("agent|token-123", app.lastMixPushRegisterSuccessKey)
        // 3 from the retry run plus the SDK's and the app's after the token gives 5; the "again"
        // schedule adds nothing once the key agent|token-123 has succeeded.
        assertEquals(5, registrations())
        MixPushServiceImpl.get().onToken(null, null, null) // the SDK object outlives this test
    }
}
