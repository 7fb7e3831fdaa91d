/*
 * Plays the phone's front camera for the tests and the host example. Robolectric's camera2 shadows
 * list the camera, open it and configure capture sessions, but no frame ever reaches a surface;
 * these two shadows play the sensor: a still capture posts one frame to each target, and an
 * ImageReader image read from it holds a JPEG of the scene (a checkerboard of two mid tones).
 * Use them with @Config(shadows = [FrontCameraDevice.Session::class, FrontCameraDevice.Frame::class]).
 */
package com.bralebex.home

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.util.Size
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.StreamConfigurationMapBuilder

object FrontCameraDevice {
    /** Preview and JPEG size; the sensor is mounted at 270 degrees, so stills come out 120 x 160. */
    val SIZE = Size(160, 120)

    /** Adds the front camera (id "1") to the device. */
    fun install(context: Context) {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        Shadow.extract<ShadowCameraCharacteristics>(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 270)
            // 0x21 is the HAL's BLOB format, which camera2 reports as ImageFormat.JPEG.
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(SIZE).addOutputSize(0x21, SIZE).build())
        }
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("1", characteristics)
    }

    /** What the lens sees, as a JPEG. */
    val sceneJpeg: ByteArray by lazy {
        val scene = Bitmap.createBitmap(SIZE.width, SIZE.height, Bitmap.Config.ARGB_8888)
        for (y in 0 until SIZE.height) for (x in 0 until SIZE.width) {
            scene.setPixel(x, y, if ((x / 8 + y / 8) % 2 == 0) Color.rgb(70, 90, 110) else Color.rgb(160, 140, 130))
        }
        ByteArrayOutputStream().also { scene.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
    }

    /** A capture session whose still captures reach their targets, after the call, on its handler. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    class Session : ShadowCameraCaptureSessionImpl() {
        @Implementation
        override fun capture(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
            val expose = Runnable { request.targets.forEach { it.unlockCanvasAndPost(it.lockCanvas(null)) } }
            if (handler != null) handler.post(expose) else expose.run()
            return 1
        }
    }

    /** An ImageReader image whose one plane holds the scene's JPEG. */
    @Implements(className = "android.media.ImageReader\$SurfaceImage", isInAndroidSdk = false)
    class Frame : ShadowImageReader.ShadowSurfaceImage() {
        @RealObject private lateinit var image: Any

        @Implementation
        protected fun nativeCreatePlanes(numPlanes: Int, readerFormat: Int, readerUsage: Long): Any {
            check(readerFormat == ImageFormat.JPEG) { "the front camera stand-in only makes JPEG stills" }
            val planeClass = Class.forName("android.media.ImageReader\$SurfaceImage\$SurfacePlane")
            val plane = planeClass.getDeclaredConstructor(image.javaClass, Int::class.java, Int::class.java, ByteBuffer::class.java)
                .apply { isAccessible = true }
                .newInstance(image, 0, 0, ByteBuffer.wrap(sceneJpeg))
            return (java.lang.reflect.Array.newInstance(planeClass, 1) as Array<Any?>).also { it[0] = plane }
        }
    }
}
