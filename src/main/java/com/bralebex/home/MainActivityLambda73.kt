/*
 * Runs one of three deferred jobs, chosen by the id set in the constructor: preparing a WeChat
 * webpage share, sending the webpage share, or sending an image share. (The R8-merged id 1, which
 * passed a CameraX frame to an image analyzer through CameraX internals, is not part of this
 * build.) Each constructor stores its arguments in the f$ slots in its own order. The matching
 * branch of run casts them back from those same slots, so a change to the slot layout must be
 * made in both places. Case 0 builds the thumbnail and then posts a new case-2 instance to the UI
 * thread, so every webpage share goes through both cases. Each share outcome is reported once,
 * through the result's success or error.
 */
package com.bralebex.home

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.netease.nimlib.push.PushClientExternalSyntheticLambda1
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import io.flutter.plugin.common.MethodChannel

class MainActivityLambda73 : Runnable {
    /**
     * Selects the branch of run. The first constructor sets 0, and the last two set 2 and 3.
     */
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: Any?
    @JvmField val `f$1`: Any?
    @JvmField val `f$2`: Any?
    @JvmField val `f$3`: Any?
    @JvmField val `f$4`: Any?
    @JvmField val `f$5`: Any?
    @JvmField val `f$6`: Any?

    constructor(activity: MainActivity, thumbPath: String, url: String, result: MethodChannel.Result, scene: String, title: String, description: String) {
        this.`$r8$classId` = 0
        this.`f$0` = activity
        this.`f$1` = thumbPath
        this.`f$2` = url
        this.`f$3` = result
        this.`f$4` = scene
        this.`f$5` = title
        this.`f$6` = description
    }

    /**
     * Branch 0 builds this instance with the thumbnail bytes already computed. thumbData may be
     * null, and branch 2 treats that as having no thumbnail.
     */
    constructor(url: String, activity: MainActivity, result: MethodChannel.Result, scene: String, thumbData: ByteArray?, title: String, description: String) {
        this.`$r8$classId` = 2
        this.`f$1` = url
        this.`f$0` = activity
        this.`f$3` = result
        this.`f$2` = scene
        this.`f$6` = thumbData
        this.`f$4` = title
        this.`f$5` = description
    }

    /**
     * The sixth string argument is not stored. Scene goes to f$1 and imagePath goes to f$2, and
     * branch 3 reads them back from there.
     */
    constructor(activity: MainActivity, uri: Uri, image: MainActivity.WechatShareImage, result: MethodChannel.Result, scene: String, ignored: String, imagePath: String, thumbData: ByteArray?) {
        this.`$r8$classId` = 3
        this.`f$0` = activity
        this.`f$4` = uri
        this.`f$5` = image
        this.`f$3` = result
        this.`f$1` = scene
        this.`f$2` = imagePath
        this.`f$6` = thumbData
    }

    override fun run() {
        when (this.`$r8$classId`) {
            0 -> {
                val activity = this.`f$0` as MainActivity
                val thumbPath = this.`f$1` as String
                val url = this.`f$2` as String
                val result = this.`f$3` as MethodChannel.Result
                val scene = this.`f$4` as String
                val title = this.`f$5` as String
                val description = this.`f$6` as String
                try {
                    // The thumbnail is built on the thread running this Runnable, and only the
                    // send moves to the UI thread. Any exception here, including one from the
                    // thumbnail, skips the send and is reported on the UI thread as SHARE_FAILED
                    // through case 2 of MainActivityLambda77.
                    val thumbData = activity.buildWechatThumbBytes(thumbPath, false)
                    activity.runOnUiThread(MainActivityLambda73(url, activity, result, scene, thumbData, title, description))
                } catch (e: Exception) {
                    e.message
                    activity.runOnUiThread(MainActivityLambda77(result, e, 2))
                }
            }
            2 -> {
                val url = this.`f$1` as String
                val activity = this.`f$0` as MainActivity
                val result = this.`f$3` as MethodChannel.Result
                val scene = this.`f$2` as String
                val thumbData = this.`f$6` as ByteArray?
                val title = this.`f$4` as String
                val description = this.`f$5` as String
                try {
                    val webpageObject = WXWebpageObject(url)
                    val message = WXMediaMessage(webpageObject)
                    message.title = title
                    message.description = description
                    // A null thumbnail just leaves thumbData unset on the message; it does not
                    // fail the share.
                    if (thumbData != null) {
                        message.thumbData = thumbData
                    }
                    val req = SendMessageToWX.Req()
                    // The transaction is the prefix plus the current epoch milliseconds. The web_
                    // prefix tells this request apart from the retry's web_retry_ one.
                    req.transaction = "web_" + System.currentTimeMillis()
                    req.message = message
                    // Only the exact string timeline selects scene 1; every other scene value is
                    // sent as scene 0.
                    req.scene = if (scene == "timeline") 1 else 0
                    // If sendReq returns false, the request is retried once without the thumbnail,
                    // but only when one was attached. A request that had no thumbnail fails
                    // straight away.
                    if (activity.wxApi.sendReq(req)) {
                        result.success("success")
                    } else if (thumbData != null) {
                        // Retry once without the thumbnail
                        val retryMessage = WXMediaMessage(WXWebpageObject(url))
                        retryMessage.title = title
                        retryMessage.description = description
                        val retryReq = SendMessageToWX.Req()
                        retryReq.transaction = "web_retry_" + System.currentTimeMillis()
                        retryReq.message = retryMessage
                        retryReq.scene = if (scene == "timeline") 1 else 0
                        if (activity.wxApi.sendReq(retryReq)) {
                            result.success("success")
                        } else {
                            result.error("SHARE_FAILED", "sendReq failed", null)
                        }
                    } else {
                        result.error("SHARE_FAILED", "sendReq failed", null)
                    }
                } catch (e: Exception) {
                    e.message
                    // Any exception while building or sending the request becomes a SHARE_FAILED
                    // error carrying the exception's message.
                    result.error("SHARE_FAILED", e.message, null)
                }
            }
            else -> {
                val activity = this.`f$0` as MainActivity
                // This is read before the try so that both the rejected path and the catch block
                // can pass it on together with the uri.
                val wechatPackage = activity.wechatPackage
                val uri = this.`f$4` as Uri
                val image = this.`f$5` as MainActivity.WechatShareImage
                val result = this.`f$3` as MethodChannel.Result
                val scene = this.`f$1` as String
                val imagePath = this.`f$2` as String
                val thumbData = this.`f$6` as ByteArray?
                try {
                    // The WeChat package is granted access to the image uri with flag 1 before the
                    // request is sent.
                    activity.grantUriPermission(wechatPackage, uri, 1)
                    val imageObject = WXImageObject()
                    // The request carries the file path; uri is used only for the permission grant
                    // and the later calls.
                    imageObject.setImagePath(imagePath)
                    val message = WXMediaMessage(imageObject)
                    if (thumbData != null) {
                        message.thumbData = thumbData
                    }
                    val req = SendMessageToWX.Req()
                    req.transaction = "img_" + System.currentTimeMillis()
                    req.message = message
                    req.scene = if (scene == "timeline") 1 else 0
                    // On success, a delayed task that receives activity, image and uri is posted
                    // to the main looper for 600000 ms, which is ten minutes. Success is reported
                    // immediately, without waiting for that task.
                    if (activity.wxApi.sendReq(req)) {
                        Handler(Looper.getMainLooper())
                            .postDelayed(PushClientExternalSyntheticLambda1(activity, image, uri, 15), 600000L)
                        result.success("success")
                    } else {
                        // When the request is rejected, the read grant of the same package and uri
                        // is revoked, and the temp file of image is cleaned up before the error is
                        // reported.
                        MainActivityExternalSyntheticApiModelOutline3.revokeUriPermission(activity, wechatPackage, uri)
                        MainActivity.cleanupWechatShareTempFile(image)
                        image.file.length()
                        result.error("SHARE_FAILED", "sendReq failed", null)
                    }
                } catch (e: Exception) {
                    val error: Throwable = e
                    // runCatching stops a failure of this call from skipping the cleanup and the
                    // error reply that follow.
                    runCatching {
                        MainActivityExternalSyntheticApiModelOutline3.revokeUriPermission(activity, wechatPackage, uri)
                    }
                    MainActivity.cleanupWechatShareTempFile(image)
                    error.message
                    result.error("SHARE_FAILED", error.message, null)
                }
            }
        }
    }
}
