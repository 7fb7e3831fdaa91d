/*
 * Checks that MainActivity reports screenshots to Dart as onScreenshot calls on "kryg/screenshot",
 * both from MediaStore image rows and from Android's screen-capture callback. The screenshots
 * helper filters the recorded Dart calls down to those reports. touchImage changes a row again and
 * then settles, so the content observer sees a second change. The tests expect one report per new
 * screenshot, no report for images that existed before reading was granted or that lie outside the
 * screenshot folder, and no capture report once the activity has stopped.
 */
package com.bralebex.home

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreenshotTest {

    private fun AppDriver.screenshots() = dartCalls.filter { it.first == "kryg/screenshot" && it.second == "onScreenshot" }

    /** The device finishing an image (IS_PENDING cleared): its row changes again. */
    private fun AppDriver.touchImage(uri: Uri) {
        // Clearing IS_PENDING is a second change to a row that was already seen, and the tests
        // expect it to add no report of its own.
        activity.contentResolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
        settleScreenshots()
    }

    @Test
    fun newScreenshotReachesDartOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val app = AppDriver()
        val uri = app.addImage("Screenshot_20240101.png", "Pictures/Screenshots/")
        app.touchImage(uri)
        // Adding the image and then updating it must still give exactly one report.
        assertEquals(listOf("Screenshot_20240101.png"), app.screenshots().map { (it.third as Map<*, *>)["displayName"] })
    }

    @Test
    fun imagesBeforeReadingIsAllowedOlderThanTheStartOrOrdinaryAreNotReported() {
        val app = AppDriver()
        val old = app.addImage("Screenshot_1.png", "Pictures/Screenshots/")
        app.call(1, "requestReadImagesPermission")
        app.answerPermissions(grant = true)
        app.settleScreenshots()
        // This image was added before the grant, so a later change to it must stay unreported; the
        // camera image below is outside Pictures/Screenshots.
        app.touchImage(old)
        app.addImage("IMG_2.jpg", "DCIM/Camera/")
        assertEquals(emptyList<Any>(), app.screenshots())
        // Watching did start with the grant: a screenshot now is reported.
        app.addImage("Screenshot_3.png", "Pictures/Screenshots/")
        assertEquals(1, app.screenshots().size)
    }

    @Test
    fun screenCaptureCallbackReportsWhileStarted() {
        val app = AppDriver()
        // Reaches the activity's private capture handler and its registered observer by
        // reflection, so the test can fire onScreenCaptured as the platform would.
        val handler = Activity::class.java.getDeclaredField("mScreenCaptureCallbackHandler").apply { isAccessible = true }.get(app.activity)
        val systemObserver = handler.javaClass.getDeclaredField("mObserver").apply { isAccessible = true }.get(handler)
        val captured = { systemObserver.javaClass.getMethod("onScreenCaptured").invoke(systemObserver); app.idle() }
        captured()
        // A capture callback names no file, so its report carries a null displayName.
        assertEquals(listOf(null), app.screenshots().map { (it.third as Map<*, *>)["displayName"] })
        app.controller.pause().stop()
        captured()
        // After pause and stop, the second capture adds nothing.
        assertEquals(1, app.screenshots().size)
    }
}
