/*
 * Implements a one-argument callback whose behavior is selected by classId, with its three
 * captured values cast to different types in each branch. Branch 0 receives a map of user records
 * and merges it with the channel's cache and each conversation's own fields. It then hands a list
 * of flat maps (target, name, avatar, last-message preview, time, unread count and flags) to the
 * captured ImChatChannelLambda14. The other branch receives the barcodes found in one camera
 * frame, drops repeats and codes outside the scan window, and reports the rest through
 * mobileScannerCallback. When the scanner asks for the image, the frame's YUV planes are packed
 * into one buffer, converted to RGBA with RenderScript, rotated and PNG-encoded before the
 * callback.
 */
package com.bralebex.home

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type
import androidx.camera.core.SettableImageProxy
import com.google.mlkit.vision.barcode.common.Barcode
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType
import com.tencent.bugly.proguard.at
import dev.steenbakker.mobile_scanner.MobileScanner
import dev.steenbakker.mobile_scanner.getData
import dev.steenbakker.mobile_scanner.objects.DetectionSpeed
import dev.steenbakker.mobile_scanner.utils.YuvByteBuffer
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import kotlin.math.roundToInt

/**
 * classId picks the branch in invoke; f0, f1 and f2 have no fixed type and are cast inside each
 * branch, so captured values that don't match the classId fail with ClassCastException.
 */
class ImChatChannelLambda30(private val f0: Any?, private val f1: Any?, private val f2: Any?, private val classId: Int) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                val listWithNames = f0 as List<kotlin.Pair<V2NIMConversation, String>>
                val result = f1 as ImChatChannelLambda14
                val channel = f2 as ImChatChannel
                // p1 maps account ids to user records; a missing or null entry falls back to the
                // channel's userExtCache below.
                val userMap = p1 as Map<String, _UserExt?>
                return run {
                    val list = listWithNames.map { (c, accountId) ->
                        val backendUser = userMap[accountId] ?: channel.userExtCache[accountId]
                        // Blank backend names and avatars are skipped, falling back to the
                        // conversation's own value and finally to an empty string; e.g. a backend
                        // name of " " with conversation name "abc" gives "abc".
                        val displayName = backendUser?.name?.takeIf { it.isNotBlank() } ?: c.name ?: ""
                        val displayAvatar = backendUser?.avatar?.takeIf { it.isNotBlank() } ?: c.avatar ?: ""
                        // chatType is "person" only when no user record was found. time uses the
                        // last message's createTime only when it is above zero, otherwise the
                        // conversation's createTime.
                        hashMapOf<String, Any?>(
                            "targetId" to accountId,
                            "name" to displayName,
                            "avatar" to displayAvatar,
                            "storeName" to (backendUser?.storeName ?: ""),
                            "chatType" to (if (backendUser != null) backendUser.chatType else "person"),
                            "lastMsg" to (when {
                                // The checks run in order: no last message gives an empty string,
                                // and a revoked message shows the revoked label whatever its type,
                                // because revokeType is tested before the type switch.
                                c.lastMessage == null -> ""
                                c.lastMessage?.revokeType != null -> "消息已撤回"
                                else -> when (c.lastMessage?.messageType) {
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT -> c.lastMessage?.text ?: ""
                                    // Custom messages are labeled by the "type" field of the
                                    // attachment's raw JSON. A blank raw value, unparsable JSON or
                                    // an unlisted type all yield the generic custom label, since
                                    // runCatching turns a parse exception into the default.
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM -> run {
                                        val raw = c.lastMessage?.attachment?.raw
                                        if (raw.isNullOrBlank()) "[自定义消息]" else
                                            runCatching {
                                                JSONObject(raw).optString("type").let { t ->
                                                    when (t) {
                                                        "1000" -> "[要电话]"
                                                        "1001" -> "[已同意给电话]"
                                                        "1024" -> "[房源卡片]"
                                                        else -> "[自定义消息]"
                                                    }
                                                }
                                            }.getOrDefault("[自定义消息]")
                                    }
                                    // Other known types map to fixed bracketed labels, and any
                                    // type not listed falls to the unknown label.
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE -> "[图片]"
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO -> "[视频]"
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO -> "[语音]"
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION -> "[位置]"
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_AVCHAT,
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_CALL -> "[音视频通话]"
                                    V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE -> "[文件]"
                                    else -> "[未知]"
                                }
                            }),
                            "time" to (c.lastMessage?.messageRefer?.createTime?.takeIf { it > 0 } ?: c.createTime),
                            "unread" to c.unreadCount,
                            "isMute" to c.isMute,
                            "isStickTop" to c.isStickTop
                        )
                    }
                    // The list keeps the order of the input pairs and is passed to the captured
                    // callback; this branch always returns Unit.
                    result.invoke(list)
                    Unit
                }
            }
            else -> {
                // replyImage supplies the dimensions used for the scan window, and image supplies
                // the pixel planes used for conversion.
                val scanner = f0 as MobileScanner
                val replyImage = f1 as SettableImageProxy
                val image = f2 as Image
                val barcodes = p1 as List<Barcode>
                return run {
                    // In NO_DUPLICATES mode the raw values are sorted, so the same codes in a
                    // different order still count as a repeat. For example, ["b","a"] after a
                    // previous ["a","b"] is dropped with no callback. Barcodes with a null raw
                    // value are left out of the comparison.
                    if (scanner.detectionSpeed == DetectionSpeed.NO_DUPLICATES) {
                        val newScannedBarcodes = barcodes.mapNotNull { it.zza.rawValue }.sorted()
                        if (newScannedBarcodes == scanner.lastScanned) {
                            // New scanned is duplicate, returning
                            return Unit
                        }
                        // An empty result does not overwrite lastScanned, so a frame with no
                        // readable values between two identical scans does not let the second one
                        // through.
                        if (newScannedBarcodes.isNotEmpty()) {
                            scanner.lastScanned = newScannedBarcodes
                        }
                    }

                    val barcodeMap = mutableListOf<Map<String, Any?>>()

                    for (barcode in barcodes) {
                        // Without a scan window every barcode is kept, converted by getData into
                        // the map sent to the callback.
                        if (scanner.scanWindow == null) {
                            // No scan window set, adding all codes.
                            barcodeMap.add(barcode.getData())
                            continue
                        }

                        // Check if scan window contains barcode
                        val scanWindow = scanner.scanWindow
                        val boundingBox = barcode.zzb

                        // When a window is set, barcodes without a bounding box cannot be tested
                        // and are dropped.
                        if (boundingBox == null) {
                            // No bounding box available, skipping barcode.
                            continue
                        }

                        // roundToInt throws IllegalArgumentException for NaN, and the catch turns
                        // that into skipping only this barcode.
                        try {
                            // Window fractions 0 and 2 are scaled by the proxy height to give left
                            // and right, and fractions 1 and 3 by its width to give top and
                            // bottom. For a 640x480 proxy and window [0.25, 0.25, 0.75, 0.75] the
                            // rectangle is (120, 160, 360, 480), and a barcode counts only if its
                            // whole box lies inside it.
                            val barcodeInsideScanWindow = Rect(
                                (scanWindow!![0] * replyImage.height).roundToInt(),
                                (scanWindow[1] * replyImage.width).roundToInt(),
                                (scanWindow[2] * replyImage.height).roundToInt(),
                                (scanWindow[3] * replyImage.width).roundToInt()
                            ).contains(boundingBox)

                            if (barcodeInsideScanWindow) {
                                // Barcode is inside of given scan window
                                barcodeMap.add(barcode.getData())
                            }
                        } catch(e: IllegalArgumentException) {
                            // The scan window could not be evaluated; skip this barcode.
                            continue
                        }
                    }

                    // Pass the image bytes to the callback
                    if (barcodeMap.isNotEmpty()) {
                        // Without returnImage the codes are reported with null bytes and sizes,
                        // and the conversion below is skipped.
                        if (!scanner.returnImage) {
                            scanner.mobileScannerCallback(barcodeMap, null, null, null)
                            return Unit
                        }

                        // The bitmap has the frame's unrotated size and the ARGB_8888 config that
                        // the RGBA allocation is copied into.
                        val bmp = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)

                        // Convert the YUV camera image into the RGBA bitmap with RenderScript.
                        val converter = at()
                        val renderScript = RenderScript.create(scanner.activity.applicationContext)
                        converter.c = renderScript
                        converter.s = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript))
                        converter.u = ByteArray(0)
                        synchronized(converter) {
                            val currentBuffer = converter.t as ByteBuffer?
                            val width = image.width
                            val height = image.height
                            val yPlane = image.planes[0]
                            val yBuffer = yPlane.buffer
                            val yRowStride = yPlane.rowStride
                            val yPixelStride = yPlane.pixelStride
                            // Chroma is half size in both directions, as in 4:2:0 sampling: a
                            // 640x480 frame has 320x240 U and V samples.
                            val chromaWidth = width / 2
                            var chromaHeight = height / 2
                            val uPlane = image.planes[1]
                            val uBuffer = uPlane.buffer
                            val uRowStride = uPlane.rowStride
                            val uPixelStride = uPlane.pixelStride
                            val vPlane = image.planes[2]
                            var vBuffer = vPlane.buffer
                            val vRowStride = vPlane.rowStride
                            val vPixelStride = vPlane.pixelStride
                            // These checks throw IllegalArgumentException out of invoke, outside
                            // the scan-window try, so a frame with an unsupported layout ends the
                            // call with no callback.
                            require(yPixelStride == 1) {
                                "Pixel stride for Y plane must be 1 but got $yPixelStride instead."
                            }
                            require(uPixelStride == vPixelStride && uRowStride == vRowStride) {
                                "U and V planes must have the same pixel and row strides but got pixel=$uPixelStride row=$uRowStride for U and pixel=$vPixelStride and row=$vRowStride for V"
                            }
                            require(uPixelStride == 1 || uPixelStride == 2) {
                                "Supported pixel strides for U and V planes are 1 and 2"
                            }
                            // Planar chroma is handled as YUV_420_888, interleaved chroma as NV21.
                            val format = if (uPixelStride == 1) ImageFormat.YUV_420_888 else ImageFormat.NV21
                            // Pixel stride 1 means separate U and V planes, converted as
                            // YUV_420_888; stride 2 means interleaved chroma, converted as NV21.
                            // The packed size is the luma bytes plus half that again for chroma:
                            // 640x480 needs 307200 + 153600 = 460800 bytes.
                            val requiredSize = image.height * image.width * 3 / 2
                            // An existing buffer is reused only if it is direct, writable and
                            // large enough; otherwise a new direct buffer of requiredSize is
                            // allocated.
                            val yuvBuffer = if (currentBuffer == null || currentBuffer.capacity() < requiredSize || currentBuffer.isReadOnly || !currentBuffer.isDirect) {
                                ByteBuffer.allocateDirect(requiredSize)
                            } else {
                                currentBuffer
                            }
                            yuvBuffer.rewind()
                            val ySize = width * height
                            val chromaSize = chromaWidth * chromaHeight
                            // When Y rows carry padding past width, each row is copied separately,
                            // passing its start (row * yRowStride) and width as the length to
                            // keep, so the packed plane has no gaps. Unpadded planes are copied in
                            // one put.
                            if (yRowStride > width) {
                                require(yPixelStride == 1) { "use removePaddingCompact with pixelStride == 1" }
                                yuvBuffer.position(0)
                                for (row in 0 until height) {
                                    yuvBuffer.put(YuvByteBuffer.clipBuffer(row * yRowStride, yBuffer, width))
                                }
                            } else {
                                yuvBuffer.position(0)
                                yuvBuffer.put(yBuffer)
                            }
                            // The planar layout puts U right after the luma bytes and V right
                            // after U; for 640x480, U starts at 307200 and V at 384000.
                            if (format == ImageFormat.YUV_420_888) {
                                // Padded chroma rows are copied row by row, chromaWidth bytes
                                // each, while unpadded planes are copied whole.
                                if (uRowStride > chromaWidth) {
                                    require(uPixelStride == 1) { "use removePaddingCompact with pixelStride == 1" }
                                    yuvBuffer.position(ySize)
                                    for (row in 0 until chromaHeight) {
                                        yuvBuffer.put(YuvByteBuffer.clipBuffer(row * uRowStride, uBuffer, chromaWidth))
                                    }
                                    val vOffset = ySize + chromaSize
                                    require(vPixelStride == 1) { "use removePaddingCompact with pixelStride == 1" }
                                    yuvBuffer.position(vOffset)
                                    for (row in 0 until chromaHeight) {
                                        yuvBuffer.put(YuvByteBuffer.clipBuffer(row * vRowStride, vBuffer, chromaWidth))
                                    }
                                } else {
                                    yuvBuffer.position(ySize)
                                    yuvBuffer.put(uBuffer)
                                    yuvBuffer.position(ySize + chromaSize)
                                    yuvBuffer.put(vBuffer)
                                }
                            } else {
                                // Interleaved chroma rows span chromaWidth samples at pixel stride
                                // 2, so chromaRowSize is 640 bytes for a 640-wide frame.
                                val chromaRowSize = chromaWidth * 2
                                // Without row padding the V buffer is written from ySize, cut to
                                // chromaHeight * vRowStride - 1 bytes, and the final output byte
                                // is set from the last U byte. For 640x480 with row stride 640,
                                // 153599 V bytes fill offsets 307200 to 460798, and the U byte
                                // goes to 460799.
                                if (uRowStride <= chromaRowSize) {
                                    yuvBuffer.position(ySize)
                                    val vSize = chromaHeight * vRowStride - 1
                                    // The V buffer is cut only when it is longer than vSize; a
                                    // shorter one is written as is.
                                    if (vBuffer.capacity() > vSize) {
                                        vBuffer = YuvByteBuffer.clipBuffer(0, vBuffer, vSize)
                                    }
                                    yuvBuffer.put(vBuffer)
                                    val lastU = uBuffer.get(uBuffer.capacity() - 1)
                                    yuvBuffer.put(yuvBuffer.capacity() - 1, lastU)
                                } else {
                                    // With padded rows, chromaHeight drops by one, so every row
                                    // but the last is taken from the V buffer at row * uRowStride,
                                    // chromaRowSize bytes each. The last slice comes from the U
                                    // buffer, starting one byte before chromaHeight * uRowStride.
                                    // For 640x480 with row stride 768, rows 0 to 238 come from V
                                    // and the U slice starts at 183551.
                                    require(uPixelStride == 2) { "use removePaddingNotCompact pixelStride == 2" }
                                    yuvBuffer.position(ySize)
                                    chromaHeight--
                                    for (row in 0 until chromaHeight) {
                                        yuvBuffer.put(YuvByteBuffer.clipBuffer(row * uRowStride, vBuffer, chromaRowSize))
                                    }
                                    yuvBuffer.put(YuvByteBuffer.clipBuffer(chromaHeight * uRowStride - 1, uBuffer, chromaRowSize))
                                }
                            }
                            // Rewinding lets the later get read the whole buffer from offset 0;
                            // the packed buffer is then stored in t.
                            yuvBuffer.rewind()
                            converter.t = yuvBuffer

                            val inputAllocation = converter.w_2 as Allocation?
                            val needsNewAllocations = if (inputAllocation != null && inputAllocation.type.x == image.width) {
                                if (inputAllocation.type.y == image.height) {
                                    inputAllocation.type.yuv != format || (converter.u as ByteArray).size == yuvBuffer.capacity()
                                } else {
                                    true
                                }
                            } else {
                                true
                            }
                            // The input allocation is a U8 type tagged with the YUV format so the
                            // intrinsic knows the layout, and the output is an RGBA_8888 type of
                            // the same size. u is sized to the whole packed buffer.
                            if (needsNewAllocations) {
                                val yuvScript = converter.c as RenderScript
                                val yuvType = Type.Builder(yuvScript, Element.U8(yuvScript)).setX(image.width)
                                    .setY(image.height).setYuvFormat(format)
                                converter.w_2 = Allocation.createTyped(converter.c as RenderScript, yuvType.create(), Allocation.USAGE_SCRIPT)
                                converter.u = ByteArray(yuvBuffer.capacity())
                                val rgbaScript = converter.c as RenderScript
                                val rgbaType = Type.Builder(rgbaScript, Element.RGBA_8888(rgbaScript)).setX(image.width)
                                    .setY(image.height)
                                converter.x = Allocation.createTyped(converter.c as RenderScript, rgbaType.create(), Allocation.USAGE_SCRIPT)
                            }
                            // The packed bytes pass through u into the input allocation, and the
                            // intrinsic writes RGBA into x, which is copied into bmp.
                            yuvBuffer.get(converter.u as ByteArray)
                            (converter.w_2 as Allocation).copyFrom(converter.u as ByteArray)
                            (converter.w_2 as Allocation).copyFrom(converter.u as ByteArray)
                            (converter.s as ScriptIntrinsicYuvToRGB).setInput(converter.w_2 as Allocation)
                            (converter.s as ScriptIntrinsicYuvToRGB).forEach(converter.x as Allocation)
                            (converter.x as Allocation).copyTo(bmp)
                        }

                        val croppedBitmap = bmp
                        // Rotation uses the sensor's rotation, or 90 degrees when no camera info
                        // is available; e.g. a 640x480 frame rotated by 90 becomes 480x640.
                        val rot = scanner.camera?.cameraInfo?.sensorRotationDegrees?.toFloat() ?: 90f
                        val matrix = Matrix().apply { postRotate(rot) }
                        val rotatedBitmap = Bitmap.createBitmap(croppedBitmap, 0, 0, croppedBitmap.width, croppedBitmap.height, matrix, true)
                        val bsOutput = ByteArrayOutputStream()
                        // PNG is lossless, so the quality argument has no effect on the output.
                        rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bsOutput)
                        val bytes = bsOutput.toByteArray()
                        // Width and height are read before recycle because the bitmap must not be
                        // used afterwards.
                        val rotatedWidth = rotatedBitmap.width
                        val rotatedHeight = rotatedBitmap.height
                        rotatedBitmap.recycle()
                        // The callback receives the kept codes, the PNG bytes and the rotated
                        // size.
                        scanner.mobileScannerCallback(
                            barcodeMap,
                            bytes,
                            rotatedWidth,
                            rotatedHeight
                        )
                    }
                    // Every path in this branch returns Unit, including the early returns for
                    // duplicates and image-less reports.
                    Unit
                }
            }
        }
    }
}
