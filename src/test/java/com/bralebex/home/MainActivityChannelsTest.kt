/*
 * Exercises MainActivity's numbered method channels through AppDriver: launch payload and deep
 * link from intents, runtime permission requests for images, camera with microphone, and
 * notifications, posted notices, the badge notification, and the answer to unknown methods. Each
 * call names a channel index and a method. Permission tests start a request and check that a
 * second one at the same time gets BUSY. They then settle it with answerPermissions. Robolectric
 * shadows expose requested permissions, started activities and posted notifications, so the tests
 * see what the activity handed to the system.
 */
package com.bralebex.home

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityChannelsTest {

    @Test
    fun launchPayloadAndDeepLinkComeFromTheIntents() {
        // The extras become the initial payload map, and the data URI is kept apart as the initial
        // link.
        val app = AppDriver(Intent().putExtra("type", "notice").putExtra("noticeTarget", "house").setData(Uri.parse("kryg://house/7")))
        assertEquals(mapOf("type" to "notice", "noticeTarget" to "house"), app.call(0, "getInitialPayload").value)
        assertEquals("kryg://house/7", app.call(16, "getInitialLink").value)

        // A new intent replaces both: the payload then holds only chatId, and the link is also
        // pushed to Dart as onDeepLink.
        app.newIntent(Intent(app.activity, MainActivity::class.java).putExtra("chatId", "42").setData(Uri.parse("kryg://chat/42")))
        assertEquals("kryg://chat/42", app.call(16, "getInitialLink").value)
        assertEquals(mapOf("chatId" to "42"), app.call(0, "getInitialPayload").value)
        assertTrue(app.dartCalls.any { it.second == "onDeepLink" && it.third == "kryg://chat/42" })
    }

    @Test
    fun readImagesPermissionIsAskedOnceAtATime() {
        val app = AppDriver()
        assertEquals(false, app.call(1, "hasReadImagesPermission").value)

        // The first request stays pending until answered; a second one meanwhile fails with BUSY
        // instead of queuing.
        val first = app.call(1, "requestReadImagesPermission")
        assertFalse(first.done)
        assertEquals("BUSY", app.call(1, "requestReadImagesPermission").errorCode)
        app.answerPermissions(grant = false)
        assertEquals(false, first.value)

        val second = app.call(1, "requestReadImagesPermission")
        app.answerPermissions(grant = true)
        assertEquals(true, second.value)
        assertEquals(true, app.call(1, "hasReadImagesPermission").value)
        // Once granted, asking again answers true at once without a dialog.
        assertEquals(true, app.call(1, "requestReadImagesPermission").value)
    }

    @Test
    fun mediaPermissionsAskForTheMissingOnes() {
        val app = AppDriver()
        val first = app.call(13, "requestMediaPermissions")
        assertEquals("BUSY", app.call(13, "requestMediaPermissions").errorCode)
        // Only the permissions still missing are requested, in this order.
        assertEquals(
            listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
            shadowOf(app.activity).lastRequestedPermission.requestedPermissions.toList()
        )
        app.answerPermissions(grant = false)
        assertEquals(false, first.value)

        val second = app.call(13, "requestMediaPermissions")
        app.answerPermissions(grant = true)
        assertEquals(true, second.value)
        // With both granted, the request answers true immediately.
        assertEquals(true, app.call(13, "requestMediaPermissions").value)
    }

    @Test
    fun noticesAskPermissionOpenSettingsAndPostTappableNotifications() {
        val app = AppDriver()
        assertEquals(false, app.call(2, "hasNoticePermission").value)
        val request = app.call(2, "requestNoticePermission")
        assertEquals("BUSY", app.call(2, "requestNoticePermission").errorCode)
        app.answerPermissions(grant = true)
        assertEquals(true, request.value)
        assertEquals(true, app.call(2, "hasNoticePermission").value)

        // Opens the system page for this app's notification settings.
        assertEquals(true, app.call(2, "openNoticeSettings").value)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app.activity).nextStartedActivity.action)

        // Whitespace-only content is refused with false and nothing is posted.
        assertEquals(false, app.call(2, "showNotice", mapOf("title" to "t", "content" to "  ")).value)
        val nm = app.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(nm).allNotifications.isEmpty())

        // The posted notice's tap intent reopens MainActivity with the notice's fields as string
        // extras.
        assertEquals(true, app.call(2, "showNotice", mapOf("title" to "新消息", "content" to "你好", "type" to "1", "houseId" to "9")).value)
        val notification = shadowOf(nm).allNotifications.single()
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals("9", tap.getStringExtra("houseId"))
        assertEquals("你好", tap.getStringExtra("content"))
        assertEquals("1", tap.getStringExtra("type"))
    }

    @Test
    fun badgeCountPostsAndZeroCancels() {
        val app = AppDriver()
        val nm = app.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // setBadge answers null. A positive count posts a notification under the activity's badge
        // id, with the count as its number and a tap intent whose type is notice.
        assertNull(app.call(3, "setBadge", mapOf("count" to 5)).value)
        val badge = shadowOf(nm).getNotification(app.activity.appBadgeNotificationId)
        assertNotNull(badge)
        assertEquals(5, badge.number)
        assertEquals("notice", shadowOf(badge.contentIntent).savedIntent.getStringExtra("type"))

        // A count of 0 cancels that badge notification.
        app.call(3, "setBadge", mapOf("count" to 0))
        assertNull(shadowOf(nm).getNotification(app.activity.appBadgeNotificationId))
    }

    @Test
    fun unknownMethodsAreNotImplemented() {
        val app = AppDriver()
        // Every index in CHANNEL_NAMES must answer notImplemented to an unknown method.
        for (classId in MainActivity.CHANNEL_NAMES.indices) {
            assertTrue(app.call(classId, "noSuchMethod").notImplemented)
        }
    }
}
