/*
 * Exercises the WeChat share, album-save and login calls that Dart makes through AppDriver.call,
 * with FakeWechat installed as the WeChat app and recording each request it is sent. Recorded
 * requests are rebuilt as SDK request objects, so assertions read the same fields WeChat would
 * receive. Before FakeWechat.install, share and login calls answer WECHAT_NOT_INSTALLED. The login
 * tests follow sendAuth from a waiting call through an answer delivered to the entry activity, a
 * timeout, and answers that arrive while nothing waits; those answers are held in
 * WechatLoginBridge.pendingResult until getPendingAuthResult takes them.
 */
package com.bralebex.home

import android.content.ContentUris
import android.provider.MediaStore
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WechatChannelsTest {
    /**
     * The answer getPendingAuthResult gives when nothing is held: code and error are both empty
     * strings.
     */
    private val noAuth = mapOf("code" to "", "error" to "")

    // WechatLoginBridge's companion outlives a test in the same sandbox.
    @Before
    fun clearPendingAuth() {
        WechatLoginBridge.pendingResult = null
    }

    /**
     * Writes a real 400×300 PNG, so decoding and thumbnail scaling have actual pixels to work on.
     */
    private fun png(dir: File, name: String) =
        File(dir, name).also { ImageIO.write(BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", it) }

    @Test
    fun shareImageSendsACopyAndDeletesItTenMinutesLater() {
        FakeWechat.install()
        val app = AppDriver()
        val image = png(app.activity.filesDir, "photo.png")
        assertEquals("success", app.call(10, "shareImage", mapOf("imagePath" to image.path, "scene" to "timeline")).value)

        val req = SendMessageToWX.Req(FakeWechat.takeRequests().single())
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene)
        // The thumbnail must be non-empty and no larger than 32 KiB.
        assertTrue(req.message.thumbData.size in 1..32 * 1024)
        // The shared path is a copy under cacheDir/wechat_share, not the caller's own file.
        val copy = File((req.message.mediaObject as WXImageObject).imagePath)
        assertEquals(File(app.activity.cacheDir, "wechat_share").path, copy.parent)
        assertTrue(copy.isFile)
        // After ten minutes of fake time the copy is gone, while the original file is untouched.
        app.passTime(10 * 60_000L)
        assertFalse(copy.exists())
        assertTrue(image.exists())
    }

    @Test
    fun webPageAndMiniProgramCardsCarryTheirInput() {
        FakeWechat.install()
        val app = AppDriver()
        val thumb = png(app.activity.filesDir, "thumb.png")
        // The title has spaces on both sides and is expected to arrive trimmed.
        val web = mapOf("url" to "https://kryg.example/house/7", "title" to " 好房 ", "description" to "三室", "thumbImagePath" to thumb.path)
        assertEquals("success", app.call(10, "shareWebPage", web).value)
        val page = SendMessageToWX.Req(FakeWechat.takeRequests().single())
        val card = mapOf("userName" to "gh_abc", "path" to "pages/house", "title" to "好房", "webpageUrl" to "ftp://x", "thumbImagePath" to thumb.path, "scene" to "timeline")
        assertEquals("success", app.call(10, "shareMiniProgramCard", card).value)
        val mini = SendMessageToWX.Req(FakeWechat.takeRequests().single())

        assertEquals(SendMessageToWX.Req.WXSceneSession, page.scene)
        assertEquals("https://kryg.example/house/7", (page.message.mediaObject as WXWebpageObject).webpageUrl)
        assertEquals("好房" to "三室", page.message.title to page.message.description)
        assertTrue(page.message.thumbData.isNotEmpty())
        val program = mini.message.mediaObject as WXMiniProgramObject
        assertEquals(SendMessageToWX.Req.WXSceneSession, mini.scene)
        assertEquals("https://share.example/", program.webpageUrl)
        // Only prefixes are checked, so anything appended to userName or path still passes.
        assertTrue(program.userName.startsWith("gh_abc") && program.path.startsWith("pages/house"))
    }

    @Test
    fun sharesAnswerBadInputAndAMissingOrRefusingWechat() {
        val app = AppDriver()
        val page = mapOf("url" to "https://kryg.example/", "title" to "t")
        assertEquals("WECHAT_NOT_INSTALLED", app.call(10, "shareWebPage", page).errorCode)
        assertEquals("WECHAT_NOT_INSTALLED", app.call(15, "sendAuth").errorCode)

        FakeWechat.install()
        // A blank path, a missing file, a non-http url, a blank title and a card without the
        // webpage and thumbnail fields are each refused before any request reaches the fake, as
        // the empty takeRequests below confirms.
        assertEquals("INVALID_IMAGE", app.call(10, "shareImage", mapOf("imagePath" to " ")).errorCode)
        assertEquals("invalid image path: /no.png", app.call(10, "shareImage", mapOf("imagePath" to "/no.png")).errorMessage)
        assertEquals("INVALID_PARAM", app.call(10, "shareWebPage", page + ("url" to "ftp://kryg.example/")).errorCode)
        assertEquals("INVALID_PARAM", app.call(10, "shareWebPage", page + ("title" to " ")).errorCode)
        assertEquals("INVALID_PARAM", app.call(10, "shareMiniProgramCard", mapOf("userName" to "wx1", "path" to "p", "title" to "t")).errorCode)
        assertTrue(FakeWechat.takeRequests().isEmpty())

        // The SDK refuses a title over 512 characters, also on the retry without the thumbnail.
        val long = page + mapOf("title" to "t".repeat(600), "thumbImagePath" to png(app.activity.filesDir, "t.png").path)
        assertEquals("SHARE_FAILED", app.call(10, "shareWebPage", long).errorCode)
    }

    @Test
    fun saveImageToAlbumCopiesTheImageIntoTheMediaStore() {
        val app = AppDriver()
        val image = png(app.activity.filesDir, "photo.png")
        // A successful save answers true and adds one MediaStore row named after the file, under
        // Pictures/Home, with identical bytes.
        assertEquals(true, app.call(10, "saveImageToAlbum", mapOf("imagePath" to image.path)).value)
        val columns = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH)
        val resolver = app.activity.contentResolver
        resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)!!.use { c ->
            assertTrue(c.moveToFirst())
            assertEquals("photo.png" to "Pictures/Home", c.getString(1) to c.getString(2))
            val saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0))
            assertTrue(image.readBytes().contentEquals(resolver.openInputStream(saved)!!.use { it.readBytes() }))
        }
        assertEquals("INVALID_IMAGE", app.call(10, "saveImageToAlbum", mapOf("imagePath" to "")).errorCode)
        // An empty path gives INVALID_IMAGE, but a path to a missing file gets the generic FAILED,
        // unlike shareImage.
        assertEquals("FAILED", app.call(10, "saveImageToAlbum", mapOf("imagePath" to "/no.png")).errorCode)
    }

    @Test
    fun sendAuthWaitsForWechatsAnswerThroughWxEntryActivity() {
        FakeWechat.install()
        val app = AppDriver()
        // With waitMs 0 the call comes back still pending, so the test can answer it later.
        val auth = app.call(15, "sendAuth", waitMs = 0)
        assertFalse(auth.done)
        val req = SendAuth.Req(FakeWechat.takeRequests().single())
        assertEquals("snsapi_userinfo" to "kryg", req.scope to req.state)
        // A second sendAuth while one is waiting is refused as BUSY.
        assertEquals("BUSY", app.call(15, "sendAuth").errorCode)

        val entry = FakeWechat.answerAuth(BaseResp.ErrCode.ERR_OK, code = " abc ")
        app.idle()
        // The code arrives trimmed, the entry activity finishes, and nothing is left held
        // afterwards.
        assertEquals(mapOf("code" to "abc", "error" to ""), auth.value)
        assertTrue(entry.isFinishing)
        assertEquals(noAuth, app.call(15, "getPendingAuthResult").value)
    }

    @Test
    fun cancelDenialTimeoutAndLateAnswersComeBackAsTheCodeMapsThem() {
        FakeWechat.install()
        val app = AppDriver()
        val cancelled = app.call(15, "sendAuth", waitMs = 0)
        FakeWechat.answerAuth(BaseResp.ErrCode.ERR_USER_CANCEL)
        app.idle()
        assertEquals(mapOf("code" to "", "error" to "已取消微信登录"), cancelled.value)

        val timedOut = app.call(15, "sendAuth", waitMs = 0)
        // Sixty seconds with no answer ends the waiting call as TIMEOUT.
        app.passTime(60_000)
        assertEquals("TIMEOUT", timedOut.errorCode)

        // With nothing waiting, the answer is kept until Dart asks for it, once.
        FakeWechat.answerAuth(BaseResp.ErrCode.ERR_AUTH_DENIED)
        assertEquals(mapOf("code" to "", "error" to "微信授权被拒绝"), app.call(15, "getPendingAuthResult").value)
        assertEquals(noAuth, app.call(15, "getPendingAuthResult").value)

        // An answer that comes after the screen is gone is kept for the next one.
        app.call(15, "sendAuth", waitMs = 0)
        // Destroying the activity leaves no waiting call, so the OK answer is held and a fresh
        // AppDriver reads it.
        app.controller.pause().stop().destroy()
        FakeWechat.answerAuth(BaseResp.ErrCode.ERR_OK, code = "late")
        assertEquals(mapOf("code" to "late", "error" to ""), AppDriver().call(15, "getPendingAuthResult").value)
    }
}
