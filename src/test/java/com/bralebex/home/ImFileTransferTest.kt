/*
 * Checks that a file message uploads its bytes to the IM server's file store and can be downloaded
 * back from the URL the server keeps, both with FCS enabled and with it disabled, and that the FCS
 * legacy manager refuses requests when its init fails. Each test logs agent in through AppDriver
 * and works in its own temporary directory, which holds a 20,000-byte plan. The send and download
 * helpers collect the callback answers and settle until one arrives. Teardown turns enableFcs back
 * on, because the options are shared through NimCore.
 */
package com.bralebex.home

import com.netease.nimlib.NimCore
import com.netease.nimlib.callback.ResponseCallback
import com.netease.nimlib.net.a.a.f
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.message.V2NIMMessage
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageService
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil
import com.netease.nimlib.server.ImServer
import com.netease.nimlib.v2.g.FcsLegacyManager
import com.netease.nimlib.v2.g.c
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** File messages: the file goes up to the IM cloud's file store and comes back down from its URL. */
@RunWith(RobolectricTestRunner::class)
class ImFileTransferTest {
    private lateinit var app: AppDriver
    private val dir = File(System.getProperty("java.io.tmpdir"), "im-files-${System.nanoTime()}").apply { mkdirs() }
    /**
     * The bytes cycle through 0 to 250 (byte 251 is 0 again), so a truncated or shifted copy fails
     * the comparison.
     */
    private val plan = File(dir, "户型图.pdf").apply { writeBytes(ByteArray(20_000) { (it % 251).toByte() }) }

    @Before
    fun loggedIn() {
        app = AppDriver.withImSdk("agent", "c1")
        app.imLogin("agent")
    }

    @After
    fun closed() {
        // Two tests turn FCS off, so it is turned back on before the next test.
        NimCore.getOptions().enableFcs = true
        app.controller.pause().stop().destroy()
        dir.deleteRecursively()
    }

    private fun send(path: String): Any? {
        val answers = mutableListOf<Any?>()
        val message = V2NIMMessageCreator.createFileMessage(path, null, null)
        // Success records the sent message and failure records the V2NIMError; single() then fails
        // if both callbacks fired or neither did.
        NIMClient.getService(V2NIMMessageService::class.java).sendMessage(message, V2NIMConversationIdUtil.p2pConversationId("c1"), null,
            { answers += it.message }, { answers += it }, null)
        app.settle(5000) { answers.isNotEmpty() }  // the transfers run on their own threads
        // An error is reduced to its code plus the attachment's upload state, so the test can
        // assert both as one string.
        return answers.single().let { if (it is V2NIMError) "${it.code} ${(message.attachment as V2NIMMessageFileAttachment).uploadState}" else it }
    }

    private fun download(url: String?, to: File): Any? {
        val answers = mutableListOf<Any?>()
        // Success records the downloaded file's bytes as a list, and failure records only the
        // error code.
        NIMClient.getService(V2NIMStorageService::class.java).downloadFile(url, to.path, { answers.add(File(it).readBytes().toList()) },
            { answers += it.code }, null)
        app.settle(5000) { answers.isNotEmpty() }  // the transfers run on their own threads
        return answers.single()
    }

    /** Sends the plan as a file message, downloads it back from the URL the server kept; then a missing file and an unknown URL. */
    private fun fileGoesUpAndComesBack(): V2NIMMessageFileAttachment {
        // The cast fails if the send answered with an error string.
        val sent = send(plan.path) as V2NIMMessage
        val kept = ImServer.get().history("agent", "c1").last()
        val file = kept.attachment as V2NIMMessageFileAttachment
        // The matching client id ties the message the server kept to the one that was sent.
        assertEquals(sent.messageClientId, kept.messageClientId)
        assertEquals(plan.readBytes().toList(), download(file.url, File(dir, "copy.pdf")))
        // A file that does not exist fails with 194006 and leaves the upload state FAILED.
        assertEquals("194006 V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED", send(File(dir, "gone.pdf").path))
        // Swapping /nos/1/ for /nos/9/ gives a URL the server does not know, which fails with
        // 194007.
        assertEquals(194007, download(file.url!!.replace("/nos/1/", "/nos/9/"), File(dir, "none.pdf")))
        return file
    }

    @Test
    fun fileMessageUploadsThroughFcsAndItsUrlDownloadsTheBytes() {
        val file = fileGoesUpAndComesBack()
        // The extension keeps its dot, and the size is the Long 20,000.
        assertEquals(listOf("户型图.pdf", ".pdf", 20_000L, "V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED"),
            listOf(file.name, file.ext, file.size, file.uploadState.name))
    }

    @Test
    fun withoutFcsThePlainUploaderAndDownloaderCarryTheFile() {
        NimCore.getOptions().enableFcs = false
        // The same round trip must also pass with FCS turned off.
        fileGoesUpAndComesBack()
    }

    @Test
    fun fcsDownloadsAndUrlLookupsFailWhenInitFails() {
        NimCore.getOptions().enableFcs = false  // the legacy manager's init then answers false
        val failures = mutableListOf<String>()
        // Records "ok" on success and the reason on failure, so the list shows which outcome each
        // request produced.
        val listener = object : f {
            override fun onGetLength(task: c, length: Long) {}
            override fun onStart(task: c) {}
            override fun onProgress(task: c, progress: Long) {}
            override fun onOK(task: c) { failures += "ok" }
            override fun onFail(task: c, reason: String) { failures += reason }
        }
        val fcs = FcsLegacyManager()
        fcs.a(c("http://127.0.0.1/nos/1/plan", File(dir, "plan").path, listener))
        fcs.downloadThumbnail(0, "http://127.0.0.1/nos/1/plan", File(dir, "thumb").path, 100, 100, listener)
        // This request reports "url" on success, or the error code as text on failure.
        fcs.a(ResponseCallback({ failures += "url" }, { failures += "${it.code}" }), "http://127.0.0.1/nos/1/plan", 100, 100)
        app.idle()
        // Both listener requests fail with the init reason, and the third request fails with code
        // 190001; neither "ok" nor "url" appears.
        assertEquals(listOf("FCS init failed", "FCS init failed", "190001"), failures)
    }
}
