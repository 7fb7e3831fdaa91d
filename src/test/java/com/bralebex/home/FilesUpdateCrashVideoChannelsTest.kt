/*
 * Channels 4-8 as Dart uses them: opening and picking files, the app update download and install,
 * Flutter crash reports to Bugly, saving videos to the album and video thumbnails.
 */
package com.bralebex.home

import android.app.DownloadManager
import android.content.ContentUris
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each test builds its own AppDriver and calls a channel by number (4 files, 5 app update, 6 crash
 * report, 7 video album, 8 thumbnails); value, errorCode and errorMessage on the reply are what
 * Dart would receive. UNCHECKED_CAST covers the casts of reply values to lists and maps.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class FilesUpdateCrashVideoChannelsTest {
    /**
     * Each dartCalls entry is channel, method and argument, kept in the order sent; the argument
     * of onDownloadState is read as a map with state, progress and filePath, plus message on an
     * error.
     */
    private fun downloadStates(app: AppDriver) =
        app.dartCalls.filter { it.first == "kryg/app_update" && it.second == "onDownloadState" }.map { it.third as Map<String, Any?> }

    // ---- channel 4: files ----

    @Test
    fun openFileOffersTheFileToAViewer() {
        val app = AppDriver()
        // A viewer for application/pdf must be registered before the call, or openFile answers
        // no_app as in the next test.
        app.addViewer("application/pdf")
        val file = File(app.activity.getDir("flutter", 0), "contract.pdf").apply { writeText("%PDF") }
        assertEquals("success", app.call(4, "openFile", mapOf("path" to file.path, "displayName" to "合同")).value)
        // openFile starts a chooser that wraps the VIEW intent; the displayName passed above
        // becomes its title.
        val chooser = shadowOf(app.activity).nextStartedActivity
        assertEquals("合同", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", view.type)
        // The read-grant flag travels with a content uri, and reading that uri back through the
        // resolver gives the file's bytes "%PDF".
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("%PDF", app.activity.contentResolver.openInputStream(view.data!!)!!.reader().use { it.readText() })
    }

    @Test
    fun openFileTellsMissingFilesAndNoAppAndRetriesWithAnyType() {
        val app = AppDriver()
        assertEquals("not_found", app.call(4, "openFile", mapOf("path" to File(app.activity.cacheDir, "gone.pdf").path)).value)
        // A directory path answers not_found, the same as a missing file.
        assertEquals("not_found", app.call(4, "openFile", mapOf("path" to app.activity.cacheDir.path)).value)
        val file = File(app.activity.cacheDir, "report.xlsx").apply { writeText("x") }
        assertEquals("no_app", app.call(4, "openFile", mapOf("path" to "file://" + file.path)).value)

        app.addViewer("text/plain")
        assertEquals("success", app.call(4, "openFile", mapOf("path" to file.path)).value)
        assertEquals("*/*", shadowOf(app.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
    }

    @Test
    fun pickFilesAnswersWithThePickedDocuments() {
        val app = AppDriver()
        val pick = app.call(4, "pickFiles", mapOf("mimeTypes" to listOf("application/pdf", "text/plain")))
        // pickFiles stays pending until the picker answers.
        assertFalse(pick.done)
        val started = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(8596, started.requestCode)
        // The request is a chooser whose EXTRA_INTENT holds the OPEN_DOCUMENT intent with the
        // requested MIME types, in the order given.
        val open = started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.action)
        assertEquals(listOf("application/pdf", "text/plain"), open.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
        // A second pick while the first is still open is refused with BUSY.
        assertEquals("BUSY", app.call(4, "pickFiles", emptyMap<String, Any>()).errorCode)

        val note = File(app.activity.cacheDir, "note.txt").apply { writeText("hello") }
        val contract = File(app.activity.cacheDir, "contract.pdf").apply { writeText("%PDF-1") }
        app.answerFilePicker(listOf(note, contract))
        val docs = pick.value as List<Map<String, Any?>>
        assertEquals(listOf("note.txt", "contract.pdf"), docs.map { it["name"] })
        // Documents come back in the order picked; size is the byte count, 5 for "hello" and 6 for
        // "%PDF-1".
        assertEquals(listOf(5L, 6L), docs.map { it["size"] })
        assertEquals(listOf("text/plain", "application/pdf"), docs.map { it["mime"] })
    }

    @Test
    fun aCancelledPickIsAnsweredAndFreesThePicker() {
        val app = AppDriver()
        val cancelled = app.call(4, "pickFiles", emptyMap<String, Any>())
        app.answerFilePicker(emptyList())
        // A cancelled pick is answered with an empty list, not an error.
        assertEquals(emptyList<Any>(), cancelled.value)

        // After the cancel the picker accepts a new pick, so BUSY is not left set.
        val single = app.call(4, "pickFiles", emptyMap<String, Any>())
        app.answerFilePicker(listOf(File(app.activity.cacheDir, "one.txt").apply { writeText("1") }))
        assertEquals("one.txt", (single.value as List<Map<String, Any?>>).single()["name"])
    }

    // ---- channel 5: app update ----

    @Test
    fun startDownloadReportsProgressUntilDownloaded() {
        val app = AppDriver()
        assertEquals(true, app.call(5, "startDownload", mapOf("url" to "https://dl.example/app.apk", "fileName" to "home v2.apk")).value)
        // The space in "home v2.apk" becomes an underscore, and the file lands in the canonical
        // external cache folder.
        val apk = File(app.activity.externalCacheDir!!.canonicalFile, "home_v2.apk")
        val request = shadowOf(app.activity.getSystemService(DownloadManager::class.java)).getRequest(app.activity.appUpdateDownloadId)
        assertEquals(Uri.fromFile(apk), shadowOf(request).destination)

        // Robolectric's shadow request carries the download status; 1000 of 4000 bytes is 25
        // percent.
        shadowOf(request).apply { status = DownloadManager.STATUS_RUNNING; totalSize = 4000; bytesSoFar = 1000 }
        app.passTime(650)
        app.finishDownload(File(app.activity.cacheDir, "body").apply { writeText("apk") })
        val states = downloadStates(app)
        // Once 650 ms have passed, the reports read 0, then 0, then 25, and the finished download
        // reads 100.
        assertEquals(listOf("downloading" to 0, "downloading" to 0, "downloading" to 25, "downloaded" to 100), states.map { it["state"] to it["progress"] })
        // Every report carries the same destination path.
        assertTrue(states.all { it["filePath"] == apk.path })
    }

    @Test
    fun aBadOrFailedDownloadEndsInAnErrorState() {
        val app = AppDriver()
        // A blank url is refused as an error reply rather than a false value.
        assertEquals("INVALID_URL", app.call(5, "startDownload", mapOf("url" to " ")).errorCode)
        // DownloadManager takes http(s) only: the refusal is an error state and a false reply.
        assertEquals(false, app.call(5, "startDownload", mapOf("url" to "ftp://dl.example/app.apk")).value)
        assertEquals("error", downloadStates(app).last()["state"])

        app.call(5, "startDownload", mapOf("url" to "https://dl.example/app.apk", "fileName" to "app.zip"))
        // A file name that does not end in .apk is not used; the download goes to app_update.apk.
        assertTrue(app.activity.appUpdateApkPath!!.endsWith("/app_update.apk"))
        app.finishDownload(null)
        // A download that finishes with no file gives an error state with progress 0, the
        // destination path and a message.
        assertEquals(mapOf("state" to "error", "progress" to 0, "filePath" to app.activity.appUpdateApkPath, "message" to "下载失败"), downloadStates(app).last())
    }

    @Test
    fun installAsksForUnknownSourcesThenInstallsThroughTheFileProvider() {
        val app = AppDriver()
        app.call(5, "startDownload", mapOf("url" to "https://dl.example/home.apk", "fileName" to "home.apk"))
        // aapt's package of this app's manifest: an apk of this package.
        app.finishDownload(File("target/android/resources.ap_"))
        // Installs are not yet allowed, so the first call answers false and opens the
        // unknown-sources settings for this package.
        assertEquals(false, app.call(5, "installDownloadedApk").value)
        val settings = shadowOf(app.activity).peekNextStartedActivityForResult()
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.action)
        assertEquals("package:com.dszf.kryg", settings.intent.dataString)

        // Allowing installs carries out the waiting install: the next started activity is the
        // package VIEW intent.
        assertTrue(app.allowInstalls())
        val install = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.dszf.kryg.fileprovider", install.data!!.authority)
        // The apk is served through the app's FileProvider, and the stream read from it is as long
        // as the downloaded file.
        assertEquals(File(app.activity.appUpdateApkPath!!).length(), app.activity.contentResolver.openInputStream(install.data!!)!!.use { it.readBytes().size.toLong() })

        // Once installs are allowed, a call with an explicit filePath installs at once and answers
        // true.
        assertEquals(true, app.call(5, "installDownloadedApk", mapOf("filePath" to app.activity.appUpdateApkPath)).value)
        assertEquals(Intent.ACTION_VIEW, shadowOf(app.activity).nextStartedActivity.action)
    }

    @Test
    fun installRefusesMissingUntrustedAndBrokenApks() {
        val app = AppDriver()
        // With no download and no filePath, the reply is FILE_NOT_FOUND.
        assertEquals("FILE_NOT_FOUND", app.call(5, "installDownloadedApk").errorCode)
        // A good apk, but its path leaves the cache folder.
        val escaping = File(app.activity.cacheDir, "../files/x.apk").also { File("target/android/resources.ap_").copyTo(it) }
        val untrusted = app.call(5, "installDownloadedApk", mapOf("filePath" to escaping.path))
        // The refusal rests on the path alone: the same apk bytes are accepted in the test above.
        assertEquals("INVALID_APK" to "apk path is not trusted", untrusted.errorCode to untrusted.errorMessage)
        val broken = File(app.activity.cacheDir, "broken.apk").apply { writeText("not a zip") }
        val reply = app.call(5, "installDownloadedApk", mapOf("filePath" to broken.path))
        // A file that is not a zip fails parsing and is refused with INVALID_APK.
        assertEquals("INVALID_APK" to "安装包解析失败", reply.errorCode to reply.errorMessage)
        // None of these refusals starts an activity.
        assertNull(shadowOf(app.activity).nextStartedActivity)
    }

    // ---- channel 6: crash report ----

    @Test
    fun flutterExceptionsGoToBuglyWithTheAllowedExtras() {
        val app = AppDriver()
        // The " route " key is stored as route, the 300-character page is cut to 200, and neither
        // token nor the blank userId is kept.
        val extras = mapOf(" route " to "/house/7", "page" to "p".repeat(300), "token" to "secret", "userId" to "  ")
        val reply = app.call(
            6, "reportFlutterException",
            mapOf("name" to "StateError", "reason" to "bad state", "stack" to "#0      HomePage.build (package:app/home.dart:40:7)", "source" to "ui", "extraInfo" to extras)
        )
        // A report that is taken answers null with no error.
        assertTrue(reply.done && reply.errorCode == null && reply.value == null)
        assertEquals("/house/7", CrashReport.getUserData(app.activity, "route"))
        assertEquals("p".repeat(200), CrashReport.getUserData(app.activity, "page"))
        assertNull(CrashReport.getUserData(app.activity, "token"))
        assertNull(CrashReport.getUserData(app.activity, "userId"))
        // An argument that is not a map is refused with INVALID_PARAM.
        assertEquals("INVALID_PARAM", app.call(6, "reportFlutterException", "bad state").errorCode)
    }

    // ---- channel 7: video album ----

    @Test
    fun saveVideoToAlbumPutsTheVideoInTheMediaStore() {
        val app = AppDriver()
        // 1024 distinct-pattern bytes let the saved copy be compared byte for byte.
        val video = File(app.activity.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(1024) { it.toByte() }) }
        assertEquals(true, app.call(7, "saveVideoToAlbum", mapOf("videoPath" to video.path)).value)
        val projection = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH)
        val collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        // FakeMediaStore leaves out rows still marked is_pending, so the row is listed only if the
        // save finished.
        app.activity.contentResolver.query(collection, projection, null, null, null)!!.use { c ->
            assertTrue(c.moveToFirst())
            // The saved row keeps the source file's name and sits under Movies/Home.
            assertEquals("clip.mp4" to "Movies/Home", c.getString(1) to c.getString(2))
            val saved = app.activity.contentResolver.openInputStream(ContentUris.withAppendedId(collection, c.getLong(0)))!!.use { it.readBytes() }
            assertArrayEquals(video.readBytes(), saved)
        }
    }

    @Test
    fun saveVideoToAlbumRefusesAMissingVideo() {
        val app = AppDriver()
        assertEquals("INVALID_VIDEO", app.call(7, "saveVideoToAlbum", emptyMap<String, Any>()).errorCode)
        // Without videoPath the reply is INVALID_VIDEO; a path to no file gives FAILED.
        assertEquals("FAILED", app.call(7, "saveVideoToAlbum", mapOf("videoPath" to "/sdcard/none.mp4")).errorCode)
        // rows includes pending rows, so an empty list also shows that no half-made entry is left.
        assertTrue(app.mediaStore.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty())
    }

    // ---- channel 8: video thumbnails ----

    /** A video the platform's retriever knows: its size, 2 s long, and (when given) its middle frame. */
    private fun video(app: AppDriver, width: Int, height: Int, withFrame: Boolean = true): File {
        // The file holds a single character; the size, the 2000 ms length and the frame come from
        // addVideo, keyed by this absolute path.
        val path = File(app.activity.cacheDir, "v${width}x$height.mp4").apply { writeText("v") }.absolutePath
        app.addVideo(path, width, height, 2000L, withFrame)
        return File(path)
    }

    @Test
    fun createThumbnailGivesTheFrameAsJpeg() {
        val app = AppDriver()
        val bytes = app.call(8, "createThumbnail", mapOf("path" to video(app, 160, 90).path)).value as ByteArray
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals(0xFF.toByte() to 0xD8.toByte(), bytes[0] to bytes[1])
        val thumb = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // With no maxSize given, the 160 x 90 frame comes back at its own size.
        assertEquals(160 to 90, thumb.width to thumb.height)
    }

    @Test
    fun createThumbnailRaisesTooSmallSizesAndAnswersNullWithoutAFrame() {
        val app = AppDriver()
        // maxSize 10 becomes 48, above the 40x30 video, so its frame is taken as it is.
        assertNotNull(app.call(8, "createThumbnail", mapOf("path" to video(app, 40, 30).path, "maxSize" to 10)).value)
        val noFrame = app.call(8, "createThumbnail", mapOf("path" to video(app, 100, 60, withFrame = false).path))
        // A video without a frame answers null rather than an error.
        assertTrue(noFrame.done && noFrame.errorCode == null && noFrame.value == null)
        // An empty path answers null as well.
        assertNull(app.call(8, "createThumbnail", mapOf("path" to "")).value)
    }
}
