/*
 * Exercises the beauty camera method channel under Robolectric. The camera session and frame
 * classes are replaced by FrontCameraDevice shadows for the whole class. Each test builds a fresh
 * app through cameraApp, sends calls on channel 14 through AppDriver, and checks each reply's
 * value or error code. Permission requests and takePhoto share one pending slot, so a call that
 * overlaps a pending one gets BUSY until the user answers. A second start during a start also gets
 * BUSY. The capture tests decode the written files and compare their size and the colour
 * statistics from stats.
 */
package com.bralebex.home

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Registering both shadows at class level lets startPreview and the captures produce frames
 * without camera hardware.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FrontCameraDevice.Session::class, FrontCameraDevice.Frame::class])
class BeautyCameraChannelsTest {

    /**
     * The defaults give a permitted app with a front camera. install needs the activity, so it
     * runs only after AppDriver has created it.
     */
    private fun cameraApp(permission: Boolean = true, frontCamera: Boolean = true) = AppDriver().also {
        if (permission) shadowOf(it.activity.application).grantPermissions(Manifest.permission.CAMERA)
        if (frontCamera) FrontCameraDevice.install(it.activity)
    }

    @Test
    fun requestCameraPermissionAnswersTheUser() {
        val app = cameraApp(permission = false)
        // The first request stays pending (done is false) until answerPermissions settles it.
        val first = app.call(14, "requestCameraPermission")
        assertFalse(first.done)
        assertEquals("BUSY", app.call(14, "requestCameraPermission").errorCode)
        // takePhoto shares request code 8599 and waits its turn.
        assertEquals("BUSY", app.call(14, "takePhoto").errorCode)
        // A denial settles the request with the value false, not with an error code.
        app.answerPermissions(grant = false)
        assertEquals(false, first.value)

        val second = app.call(14, "requestCameraPermission")
        app.answerPermissions(grant = true)
        assertEquals(true, second.value)
        // Granting in answer to a plain permission request starts no camera app, so there is
        // nothing for answerCameraApp to answer.
        assertFalse(app.answerCameraApp(null))
        // With the permission already held, the request answers true at once, without a pending
        // prompt.
        assertEquals(true, app.call(14, "requestCameraPermission").value)
    }

    @Test
    fun startPreviewOpensTheFrontCameraIntoAFlutterTexture() {
        val app = cameraApp()
        val starting = AppDriver.Reply()
        // The start goes straight through the Dart executor with its own Reply. It stays in
        // flight, so a second start can arrive before it is awaited.
        app.activity.flutterEngine.dartExecutor.invokeFromDart("kryg/beauty_camera", "startPreview", null, starting)
        assertEquals("BUSY", app.call(14, "startPreview").errorCode)
        app.await(starting)
        // The aspect ratio is the sensor frame's width over its height, 160 / 120 ≈ 1.333. The
        // first texture gets id 0.
        val preview = mapOf("textureId" to 0L, "aspectRatio" to 160.0 / 120)
        assertEquals(preview, starting.value)
        // A start while the preview already runs answers the same map and opens no second texture.
        assertEquals(preview, app.call(14, "startPreview").value)

        val camera = app.activity.beautyCamera!!
        // stopPreview answers null and disposes the camera, so a capture right after finds no
        // preview.
        assertNull(app.call(14, "stopPreview").value)
        assertTrue(camera.disposed.get())
        assertEquals("UNAVAILABLE", app.call(14, "captureOriginalImage").errorCode)
        // A restart after a stop gets the next texture id, 1, so ids are not reused.
        assertEquals(1L, (app.call(14, "startPreview").value as Map<*, *>)["textureId"])
    }

    @Test
    fun startPreviewNeedsPermissionAndAFrontCamera() {
        val app = cameraApp(permission = false, frontCamera = false)
        // The permission is checked before the camera lookup: without it the answer is
        // NO_CAMERA_PERMISSION, even though no front camera exists either.
        assertEquals("NO_CAMERA_PERMISSION", app.call(14, "startPreview").errorCode)
        shadowOf(app.activity.application).grantPermissions(Manifest.permission.CAMERA)
        val noCamera = app.call(14, "startPreview")
        // With the permission but no front camera, the start fails with FAILED and a fixed
        // message.
        assertEquals("FAILED", noCamera.errorCode)
        assertEquals("未找到前置摄像头", noCamera.errorMessage)
        // The failed camera is forgotten, so a start with the camera back works.
        FrontCameraDevice.install(app.activity)
        assertEquals(0L, (app.call(14, "startPreview").value as Map<*, *>)["textureId"])
    }

    @Test
    fun setBeautyConfigClampsEachValue() {
        val app = cameraApp()
        // A config sent before any preview still answers null, but the camera that starts later
        // begins at all zeros (checked below).
        assertNull(app.call(14, "setBeautyConfig", mapOf("smooth" to 0.5)).value)
        app.call(14, "startPreview")
        assertEquals(AndroidBeautyConfig(0f, 0f, 0f, 0f), app.activity.beautyCamera!!.beautyConfig)
        // Each value is clamped to 0..1: smooth 1.4 becomes 1, whiten -0.2 becomes 0, rosy 0.5
        // stays, and the integer slim 1 is read as 1f.
        app.call(14, "setBeautyConfig", mapOf("smooth" to 1.4, "whiten" to -0.2, "rosy" to 0.5, "slim" to 1))
        assertEquals(AndroidBeautyConfig(1f, 0f, 0.5f, 1f), app.activity.beautyCamera!!.beautyConfig)
    }

    @Test
    fun capturesWriteTheUprightOriginalAndTheBeautyImage() {
        val app = cameraApp()
        app.call(14, "startPreview")
        // The capture answers with a file path, which is decoded back into a bitmap.
        val original = BitmapFactory.decodeFile(app.call(14, "captureOriginalImage").value as String)
        app.call(14, "setBeautyConfig", mapOf("smooth" to 1.0, "whiten" to 0.5, "rosy" to 1.0, "slim" to 1.0))
        val beauty = BitmapFactory.decodeFile(app.call(14, "captureBeautyPreviewImage").value as String)

        // The 160 x 120 sensor frame is turned upright; slim narrows the beauty image by 10%.
        assertEquals(listOf(120, 160), listOf(original.width, original.height))
        // Slim 1.0 narrows the width by 10%: 120 × 0.9 = 108. The height stays 160.
        assertEquals(listOf(108, 160), listOf(beauty.width, beauty.height))
        // Whiten lifts every channel, rosy red above blue; smooth softens the squares' edges.
        val o = stats(original)
        val b = stats(beauty)
        // The green mean must rise by more than 20.
        assertTrue("$o -> $b", b[1] > o[1] + 20)
        // Red must rise more than blue, by a margin of over 10.
        assertTrue("$o -> $b", b[0] - o[0] > b[2] - o[2] + 10)
        // The mean vertical green step must drop below three quarters of the original's.
        assertTrue("$o -> $b", b[3] < o[3] * 0.75)
    }

    @Test
    fun capturesNeedARunningPreview() {
        val app = cameraApp()
        // With no preview started, both captures answer UNAVAILABLE rather than FAILED.
        assertEquals("UNAVAILABLE", app.call(14, "captureOriginalImage").errorCode)
        assertEquals("UNAVAILABLE", app.call(14, "captureBeautyPreviewImage").errorCode)
        app.call(14, "startPreview")
        // The disconnect only reaches the camera once the camera handler's own looper is idled.
        // After that, the captures report FAILED, not UNAVAILABLE.
        shadowOf(app.activity.getSystemService(CameraManager::class.java)).triggerDisconnect()
        shadowOf(app.activity.beautyCamera!!.cameraHandler.looper).idle()
        assertEquals("FAILED", app.call(14, "captureOriginalImage").errorCode)
        assertEquals("FAILED", app.call(14, "captureBeautyPreviewImage").errorCode)
    }

    @Test
    fun takePhotoOpensTheCameraAppAndAnswersWithThePhoto() {
        val app = cameraApp()
        // With the permission held, the call stays pending until the camera app answers, and a
        // second takePhoto gets BUSY.
        val taking = app.call(14, "takePhoto")
        assertFalse(taking.done)
        assertEquals("BUSY", app.call(14, "takePhoto").errorCode)
        // peek leaves the started intent in place rather than consuming it.
        val intent = shadowOf(app.activity).peekNextStartedActivity()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.action)
        assertEquals("content", intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!.scheme)
        // The camera app's JPEG bytes end up unchanged in the file whose path the call answers.
        app.answerCameraApp(FrontCameraDevice.sceneJpeg)
        assertArrayEquals(FrontCameraDevice.sceneJpeg, File(taking.value as String).readBytes())

        val cancelled = app.call(14, "takePhoto")
        // A cancelled camera app ends the call with a null value, not an error.
        app.answerCameraApp(null)
        assertTrue(cancelled.done)
        assertNull(cancelled.value)
    }

    @Test
    fun takePhotoAsksForPermissionAndWaitsForThePreview() {
        val app = cameraApp(permission = false)
        // A denial here ends takePhoto with NO_CAMERA_PERMISSION, unlike requestCameraPermission,
        // which answers false.
        val denied = app.call(14, "takePhoto")
        app.answerPermissions(grant = false)
        assertEquals("NO_CAMERA_PERMISSION", denied.errorCode)
        val granted = app.call(14, "takePhoto")
        // After a grant, takePhoto goes on to start the camera app, so answerCameraApp finds an
        // intent to answer and returns true.
        app.answerPermissions(grant = true)
        assertTrue(app.answerCameraApp(null))
        assertTrue(granted.done)

        app.call(14, "startPreview")
        // While the preview runs, takePhoto answers BUSY.
        assertEquals("BUSY", app.call(14, "takePhoto").errorCode)
    }

    /** Mean red, green and blue, and the mean green step between vertical neighbours. */
    private fun stats(image: Bitmap): List<Double> {
        // getPixels fills the array row by row with a stride of the width, so px[i - width] is the
        // pixel directly above px[i].
        val px = IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        // Starting at index width skips the top row, which has no neighbour above. This gives
        // width × (height − 1) steps.
        val steps = (image.width until px.size).map { Math.abs(Color.green(px[it]) - Color.green(px[it - image.width])) }
        // The order is red, green, blue, step, matching the indices 0 to 3 used in the capture
        // assertions.
        return listOf(px.map { Color.red(it) }.average(), px.map { Color.green(it) }.average(), px.map { Color.blue(it) }.average(), steps.average())
    }
}
