/*
 * Front "beauty" camera behind Flutter channel 14. open() starts a camera2 preview of the front
 * camera into a Flutter SurfaceTexture and answers startCompletion with its texture id and aspect
 * ratio. Stills come from a JPEG ImageReader, are turned upright and mirrored like a selfie, and
 * are written to the cache dir; the beauty capture also applies beautyConfig (smooth, whiten,
 * rosy, slim) to the pixels. Every completion is delivered on the main thread.
 */
package com.bralebex.home

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Size
import android.view.Surface
import io.flutter.view.TextureRegistry
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.roundToInt

class AndroidBeautyCamera(private val activity: MainActivity, private val registry: TextureRegistry) {
    val disposed = AtomicBoolean(false)

    // Set on the main thread before open() is posted; taken and cleared there exactly once.
    var startCompletion: ((AndroidBeautyPreview?, Throwable?) -> Unit)? = null
    private val startAnswered = AtomicBoolean(false)

    @Volatile
    var beautyConfig = AndroidBeautyConfig(0f, 0f, 0f, 0f)

    private val cameraThread = HandlerThread("AndroidBeautyCamera").apply { start() }
    private val previewCaptureThread = HandlerThread("AndroidBeautyCapture").apply { start() }
    val cameraHandler = Handler(cameraThread.looper)
    val previewCaptureHandler = Handler(previewCaptureThread.looper)
    private val mainHandler = Handler(Looper.getMainLooper())

    // The texture entry is created and released on the main thread only (Flutter requires it).
    private var entry: TextureRegistry.SurfaceTextureEntry? = null
    @Volatile private var device: CameraDevice? = null
    @Volatile private var session: CameraCaptureSession? = null
    @Volatile private var reader: ImageReader? = null
    private var previewSurface: Surface? = null
    private var sensorOrientation = 270

    // Still captures waiting for their JPEG, in request order; guarded by itself.
    private val pending = ArrayDeque<PendingCapture>()

    private class PendingCapture(val beauty: Boolean, val completion: (String?, Throwable?) -> Unit)

    /** Runs on cameraHandler: finds the front camera, then opens it into a new Flutter texture. */
    fun open() {
        try {
            if (disposed.get()) throw IllegalStateException("相机已经释放")
            val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val cameraId = manager.cameraIdList.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) ==
                    CameraCharacteristics.LENS_FACING_FRONT
            } ?: throw IllegalStateException("未找到前置摄像头")
            val characteristics = manager.getCameraCharacteristics(cameraId)
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 270
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?: throw IllegalStateException("前置摄像头不支持预览")
            val previewSize = pickSize(map.getOutputSizes(SurfaceTexture::class.java), 1920, 1080, null)
            val ratio = previewSize.width.toDouble() / previewSize.height
            val jpegSize = pickSize(map.getOutputSizes(ImageFormat.JPEG), 2560, 1920, ratio)
            mainHandler.post {
                if (disposed.get()) return@post
                try {
                    val created = registry.createSurfaceTexture()
                    entry = created
                    cameraHandler.post { openDevice(manager, cameraId, created, previewSize, jpegSize) }
                } catch (t: Throwable) {
                    fail(t)
                }
            }
        } catch (t: Throwable) {
            fail(t)
        }
    }

    private fun openDevice(manager: CameraManager, cameraId: String,
                           texture: TextureRegistry.SurfaceTextureEntry, previewSize: Size, jpegSize: Size) {
        if (disposed.get()) return
        try {
            texture.surfaceTexture().setDefaultBufferSize(previewSize.width, previewSize.height)
            val surface = Surface(texture.surfaceTexture()).also { previewSurface = it }
            val imageReader = ImageReader.newInstance(jpegSize.width, jpegSize.height, ImageFormat.JPEG, 2)
            reader = imageReader
            imageReader.setOnImageAvailableListener({ onJpegAvailable(it) }, cameraHandler)
            manager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    if (disposed.get()) {
                        camera.close()
                        return
                    }
                    device = camera
                    val preview = AndroidBeautyPreview(texture.id(), previewSize.width.toDouble() / previewSize.height)
                    createCaptureSession(camera, surface, imageReader, preview)
                }

                override fun onDisconnected(camera: CameraDevice) {
                    camera.close()
                    fail(IllegalStateException("相机已关闭"))
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    camera.close()
                    fail(IllegalStateException("打开前置相机失败（错误码 $error）"))
                }
            }, cameraHandler)
        } catch (t: Throwable) {
            // CameraAccessException, SecurityException and the like.
            fail(t)
        }
    }

    @Suppress("DEPRECATION")
    private fun createCaptureSession(camera: CameraDevice, surface: Surface, imageReader: ImageReader,
                                     preview: AndroidBeautyPreview) {
        try {
            camera.createCaptureSession(listOf(surface, imageReader.surface), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(captureSession: CameraCaptureSession) {
                    if (disposed.get()) {
                        captureSession.close()
                        return
                    }
                    session = captureSession
                    try {
                        val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                        request.addTarget(surface)
                        captureSession.setRepeatingRequest(request.build(), null, cameraHandler)
                        completeStart(preview, null)
                    } catch (t: Throwable) {
                        fail(t)
                    }
                }

                override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                    fail(IllegalStateException("相机预览配置失败"))
                }
            }, cameraHandler)
        } catch (t: Throwable) {
            fail(t)
        }
    }

    /** Releases everything and calls done on the main thread; safe to call more than once. */
    fun dispose(done: () -> Unit) {
        disposed.set(true)
        val posted = cameraHandler.post {
            listOf<AutoCloseable?>(session, device, reader).forEach { runCatching { it?.close() } }
            previewSurface?.release()
            session = null
            device = null
            reader = null
            previewSurface = null
            val waiting = synchronized(pending) { pending.toList().also { pending.clear() } }
            waiting.forEach { deliver(it.completion, null, IllegalStateException("相机已关闭")) }
            completeStart(null, IllegalStateException("相机已经释放"))
            mainHandler.post {
                entry?.release()
                entry = null
                done()
            }
            // quitSafely still runs work already queued, so images being processed are written.
            previewCaptureThread.quitSafely()
            cameraThread.quitSafely()
        }
        // The threads are gone after an earlier dispose.
        if (!posted) mainHandler.post { done() }
    }

    fun captureBeautyImage(completion: (String?, Throwable?) -> Unit) = capture(true, completion)

    fun captureOriginalImage(completion: (String?, Throwable?) -> Unit) = capture(false, completion)

    private fun capture(beauty: Boolean, completion: (String?, Throwable?) -> Unit) {
        try {
            val captureSession = session
            val camera = device
            val imageReader = reader
            if (disposed.get() || captureSession == null || camera == null || imageReader == null) {
                throw IllegalStateException("相机已关闭")
            }
            val job = PendingCapture(beauty, completion)
            val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            request.addTarget(imageReader.surface)
            request.set(CaptureRequest.JPEG_QUALITY, 95.toByte())
            // Queued under the lock together with the request, so JPEGs match jobs in order.
            synchronized(pending) {
                captureSession.capture(request.build(), object : CameraCaptureSession.CaptureCallback() {
                    override fun onCaptureFailed(s: CameraCaptureSession, r: CaptureRequest, failure: CaptureFailure) {
                        if (synchronized(pending) { pending.remove(job) }) {
                            deliver(completion, null, IllegalStateException("拍照失败"))
                        }
                    }
                }, cameraHandler)
                pending.add(job)
            }
        } catch (t: Throwable) {
            deliver(completion, null, t)
        }
    }

    // Runs on cameraHandler: copies the JPEG out and processes it on previewCaptureHandler.
    private fun onJpegAvailable(imageReader: ImageReader) {
        val image = imageReader.acquireNextImage() ?: return
        val jpeg = try {
            val buffer = image.planes[0].buffer
            ByteArray(buffer.remaining()).also { buffer.get(it) }
        } finally {
            image.close()
        }
        val job = synchronized(pending) { pending.poll() } ?: return
        val rotation = (sensorOrientation + displayDegrees()) % 360
        val config = if (job.beauty) beautyConfig else null
        val posted = previewCaptureHandler.post {
            val result = runCatching { writeJpeg(process(jpeg, rotation, config), job.beauty) }
            deliver(job.completion, result.getOrNull(), result.exceptionOrNull())
        }
        if (!posted) deliver(job.completion, null, IllegalStateException("相机已关闭"))
    }

    /**
     * Turns the sensor image upright and mirrors it; with a config also applies the beauty. The
     * work is done on the pixel values, so every renderer gives the same picture.
     */
    private fun process(jpeg: ByteArray, rotation: Int, config: AndroidBeautyConfig?): Bitmap {
        val decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
            ?: throw IllegalStateException("图片解码失败")
        val w = decoded.width
        val h = decoded.height
        val source = IntArray(w * h)
        decoded.getPixels(source, 0, w, 0, 0, w, h)
        decoded.recycle()
        val outW = if (rotation % 180 == 0) w else h
        val outH = if (rotation % 180 == 0) h else w
        val turned = IntArray(w * h)
        for (y in 0 until h) {
            for (x in 0 until w) {
                // (x, y) turned clockwise by rotation, then mirrored left to right.
                val rx: Int
                val ry: Int
                when (rotation) {
                    90 -> { rx = h - 1 - y; ry = x }
                    180 -> { rx = w - 1 - x; ry = h - 1 - y }
                    270 -> { rx = y; ry = w - 1 - x }
                    else -> { rx = x; ry = y }
                }
                turned[ry * outW + outW - 1 - rx] = source[y * w + x]
            }
        }
        val upright = Bitmap.createBitmap(turned, outW, outH, Bitmap.Config.ARGB_8888)
        if (config == null) return upright

        // Slim narrows the whole picture toward its centre line by up to 10%.
        val width = (outW * (1f - 0.1f * config.slim)).roundToInt().coerceAtLeast(1)
        val height = outH
        val slim = if (width == outW) upright else Bitmap.createScaledBitmap(upright, width, height, true)
        if (slim !== upright) upright.recycle()
        val pixels = IntArray(width * height)
        slim.getPixels(pixels, 0, width, 0, 0, width, height)
        // Smooth blends in a soft copy (scaled down and back up) by up to 60%.
        val a = config.smooth * 0.6f
        val soft = if (a <= 0f) pixels else IntArray(width * height).also {
            val small = Bitmap.createScaledBitmap(slim, (width / 6).coerceAtLeast(1), (height / 6).coerceAtLeast(1), true)
            val blurred = Bitmap.createScaledBitmap(small, width, height, true)
            blurred.getPixels(it, 0, width, 0, 0, width, height)
            small.recycle()
            blurred.recycle()
        }
        slim.recycle()
        // Whiten lifts brightness; rosy warms the picture, raising red and lowering blue.
        val gain = 1f + 0.15f * config.whiten
        val lift = 30f * config.whiten
        for (i in pixels.indices) {
            val p = pixels[i]
            val q = soft[i]
            val r = Color.red(p) * (1f - a) + Color.red(q) * a
            val g = Color.green(p) * (1f - a) + Color.green(q) * a
            val b = Color.blue(p) * (1f - a) + Color.blue(q) * a
            pixels[i] = Color.rgb(
                channel(r * gain * (1f + 0.08f * config.rosy) + lift + 12f * config.rosy),
                channel(g * gain + lift),
                channel(b * gain * (1f - 0.06f * config.rosy) + lift)
            )
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    private fun channel(value: Float): Int = value.roundToInt().coerceIn(0, 255)

    private fun writeJpeg(bitmap: Bitmap, beauty: Boolean): String {
        val bytes = ByteArrayOutputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 92, it)
            it.toByteArray()
        }
        bitmap.recycle()
        val prefix = if (beauty) "beauty_" else "original_"
        val file = File(activity.cacheDir, "$prefix${System.currentTimeMillis()}.jpg")
        file.writeBytes(bytes)
        return file.absolutePath
    }

    @Suppress("DEPRECATION")
    private fun displayDegrees(): Int = when (activity.windowManager.defaultDisplay.rotation) {
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> 0
    }

    // The largest size within maxWidth x maxHeight, preferring the given aspect ratio.
    private fun pickSize(sizes: Array<Size>?, maxWidth: Int, maxHeight: Int, ratio: Double?): Size {
        if (sizes.isNullOrEmpty()) throw IllegalStateException("前置摄像头没有可用尺寸")
        val fitting = sizes.filter { it.width <= maxWidth && it.height <= maxHeight }
        val sameRatio = fitting.filter { ratio == null || abs(it.width.toDouble() / it.height - ratio) < 0.01 }
        return (sameRatio.ifEmpty { fitting }).maxByOrNull { it.width * it.height }
            ?: sizes.minBy { it.width * it.height }
    }

    // Before the start is answered a failure answers it and releases the camera, as the handler
    // only forgets a failed camera; later (a disconnect) it just closes the device, so captures fail.
    private fun fail(error: Throwable) {
        if (completeStart(null, error)) {
            dispose {}
        } else {
            runCatching { device?.close() }
            device = null
            session = null
        }
    }

    // Answers startCompletion on the main thread, once; false when it was already answered.
    private fun completeStart(preview: AndroidBeautyPreview?, error: Throwable?): Boolean {
        if (!startAnswered.compareAndSet(false, true)) return false
        mainHandler.post {
            val completion = startCompletion
            startCompletion = null
            completion?.invoke(preview, error)
        }
        return true
    }

    private fun deliver(completion: (String?, Throwable?) -> Unit, path: String?, error: Throwable?) {
        mainHandler.post { completion(path, error) }
    }
}
