/*
 * Answers Flutter method-channel calls by running native Android work, with one group of method
 * names chosen by the classId given when the handler is built. Each instance therefore serves a
 * single channel, and every instance shares the same MainActivity. The activity holds the shared
 * state: pending MethodChannel.Result fields, download and camera handles, and timeout runnables.
 * Many flows store the Result on the activity and return without answering it. While that field is
 * non-null, a repeated call gets a "BUSY" error, so each stored field acts as a one-at-a-time
 * lock. The same class also receives view clicks from the one-key login page and turns them into
 * activity state changes.
 */
package com.bralebex.home

import android.Manifest
import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.webkit.MimeTypeMap
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.mobile.auth.gatewayauth.AuthUIControlClickListener
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.Locale

/**
 * Bound to one classId for its whole life; all behaviour depends on that number, and it reads and
 * writes fields on the shared activity instead of holding state of its own.
 */
class MainActivityHandler(
    private val activity: MainActivity,
    private val classId: Int
) : MethodChannel.MethodCallHandler, AuthUIControlClickListener {
    /**
     * Handles clicks from the one-key login page by view code; a null viewName returns at once and
     * any code not listed below is ignored.
     */
    override fun onClick(viewName: String?, context: Context?, extra: String?) {
        when (viewName ?: return) {
            "700001", "700010" -> {
                // Both codes close the page the same way and report the CANCELED code with a
                // cancel message.
                activity.safeQuitOneKeyAuthPage("CANCELED", "已取消一键登录")
            }
            "700002" -> {
                // The page is quit only when the agreement flag is set and the device has no
                // network; with network, or before agreeing, this click does nothing here.
                if (activity.oneKeyAuthPageAgreed && !activity.isNetworkAvailable()) {
                    activity.safeQuitOneKeyAuthPage("NO_NETWORK", "当前无网络，无法一键登录")
                }
            }
            "700003" -> {
                // Each click flips the flag, so it follows a checkbox; it stays in step only
                // because getLoginToken resets it to false before the page is shown.
                activity.oneKeyAuthPageAgreed = !activity.oneKeyAuthPageAgreed
            }
        }
    }

    /**
     * Dispatches first on classId and then on call.method. Every known method either answers
     * result once or stores it on the activity for a later reply, and unknown names get
     * notImplemented. Any classId outside the listed ones falls to the final branch.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (classId) {
            // classId 0 only hands back the payload the activity kept from its launch.
            0 -> {
                when (call.method) {
                    "getInitialPayload" -> result.success(activity.initialLaunchPayload)
                    else -> result.notImplemented()
                }
                return
            }
            // classId 1 covers image read permission, which uses a different permission name
            // depending on the API level.
            1 -> {
                when (call.method) {
                    "hasReadImagesPermission" -> {
                        // From API 33 (TIRAMISU) image access is READ_MEDIA_IMAGES; older releases
                        // check READ_EXTERNAL_STORAGE instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result.success(
                                ContextCompat.checkSelfPermission(
                                    activity,
                                    Manifest.permission.READ_MEDIA_IMAGES
                                ) == PackageManager.PERMISSION_GRANTED
                            )
                        } else {
                            result.success(
                                ContextCompat.checkSelfPermission(
                                    activity,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ) == PackageManager.PERMISSION_GRANTED
                            )
                        }
                    }
                    "requestReadImagesPermission" -> {
                        // Repeats the same per-API check so that an already granted permission
                        // never shows a system dialog.
                        val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            ContextCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.READ_MEDIA_IMAGES
                            ) == PackageManager.PERMISSION_GRANTED
                        } else {
                            ContextCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED
                        }
                        if (granted) {
                            result.success(true)
                        } else if (activity.screenshotPermissionResult != null) {
                            // Only one image permission request may be pending; while
                            // screenshotPermissionResult holds an earlier caller's result, a new
                            // call is refused.
                            result.error("BUSY", "screenshot permission request in progress", null)
                        } else {
                            // The result is stored before the dialog is requested and is not
                            // answered in this method. The field stays set, blocking further
                            // requests, until something outside this handler clears it.
                            activity.screenshotPermissionResult = result
                            ActivityCompat.requestPermissions(
                                activity,
                                arrayOf(
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        Manifest.permission.READ_MEDIA_IMAGES
                                    } else {
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    }
                                ),
                                8598
                            )
                        }
                    }
                    else -> result.notImplemented()
                }
                return
            }
            // classId 2 covers notification permission, the settings screens and local notices.
            2 -> {
                when (call.method) {
                    "hasNoticePermission" -> result.success(activity.hasNoticePermission())
                    "requestNoticePermission" -> {
                        // Already allowed notifications give true without any prompt on every API
                        // level.
                        if (activity.hasNoticePermission()) {
                            result.success(true)
                            return
                        }
                        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that
                        // there is nothing to request, so the call simply reports true.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (activity.noticePermissionResult != null) {
                                result.error("BUSY", "notification permission request in progress", null)
                                return
                            }
                            // Same single-slot scheme as the image permission: the result stays on
                            // noticePermissionResult, and a second caller gets BUSY until it is
                            // cleared.
                            activity.noticePermissionResult = result
                            ActivityCompat.requestPermissions(
                                activity,
                                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                                8593
                            )
                        } else {
                            result.success(true)
                        }
                    }
                    "openNoticeSettings" -> {
                        // Tries the app's own notification settings screen, which exists from API
                        // 26, and then the general app details screen. The reply tells whether
                        // either of them could be started.
                        var opened = false
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                            try {
                                activity.startActivity(intent)
                                opened = true
                            } catch (e: Exception) {
                                // Fall back to the app details screen.
                            }
                        }
                        if (!opened) {
                            val fallback = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", activity.packageName, null))
                            try {
                                activity.startActivity(fallback)
                                opened = true
                            } catch (e: Exception) {
                                // If both screens fail to launch, the reply is false rather than
                                // an error.
                                opened = false
                            }
                        }
                        result.success(opened)
                    }
                    "showNotice" -> {
                        // Missing or null string arguments become empty strings after trimming.
                        // The ringtone may be of any type and is stringified, and a blank ringtone
                        // becomes null.
                        val title = call.argument<String>("title")?.trim().orEmpty()
                        val content = call.argument<String>("content")?.trim().orEmpty()
                        val type = call.argument<String>("type")?.trim().orEmpty()
                        val ringtone = call.argument<Any>("ringtone")?.toString()?.trim()?.takeIf { it.isNotEmpty() }
                        // Copies every argument, with keys and values turned to strings, so the
                        // whole call payload, title and content included, can ride on the tap
                        // intent. Non-map arguments give an empty map.
                        val rawArgs = (call.arguments as? Map<*, *>)?.mapKeys { it.key.toString() }
                            ?.mapValues { (_, v) -> v?.toString() }
                            ?: emptyMap()
                        // The ringtone counts as a resource id only when it parses as an Int:
                        // "12345" gives 12345, while "ding" or a missing value gives null.
                        val soundRes = ringtone?.toIntOrNull()

                        val notificationChannelId = activity.localNoticeAndroidChannelId
                        // Without content nothing is posted, and the caller gets false rather than
                        // an error.
                        if (content.isEmpty()) {
                            result.success(false)
                            return
                        }
                        if (title.isEmpty()) {
                            activity.getString(activity.applicationInfo.labelRes)
                        }

                        try {
                            // On API 26 and later the channel is created only when no channel with
                            // that id exists yet, so an existing channel is left exactly as it is.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                                if (nm != null && nm.getNotificationChannel(notificationChannelId) == null) {
                                    nm.createNotificationChannel(
                                        NotificationChannel(
                                            notificationChannelId,
                                            "消息通知",
                                            NotificationManager.IMPORTANCE_HIGH
                                        ).apply {
                                            description = "系统通知消息提醒"
                                            enableLights(true)
                                            enableVibration(true)
                                            // The channel is silent. Sound comes only from
                                            // playLocalNoticeRing after posting, and the builder's
                                            // setSilent and setSound(null) keep the notification
                                            // itself quiet.
                                            setSound(null, null)
                                        }
                                    )
                                }
                            }

                            val notificationManagerCompat = NotificationManagerCompat.from(activity)
                            // If the user has turned notifications off for the app, the call
                            // reports false and posts nothing.
                            if (!notificationManagerCompat.areNotificationsEnabled()) {
                                result.success(false)
                                return
                            }

                            // Takes the low 31 bits of the current milliseconds so the id is never
                            // negative; for example 0x180000005 masked with 0x7FFFFFFF gives 5.
                            // Two notices in the same millisecond share an id, and the second
                            // replaces the first.
                            val notifyId = (System.currentTimeMillis() and 0x7FFFFFFFL).toInt()
                            val contentIntent = Intent(activity, MainActivity::class.java).apply {
                                // NEW_TASK plus CLEAR_TOP brings MainActivity forward with the
                                // extras below when the notice is tapped.
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                rawArgs.forEach { (k, v) ->
                                    val key = k.trim()
                                    val value = (v ?: "").trim()
                                    // Entries whose trimmed key or value is empty are skipped. For
                                    // example, {"id":" 7 ","x":""} puts only id=7.
                                    if (key.isEmpty() || value.isEmpty()) return@forEach
                                    putExtra(key, value)
                                }
                                // Fall back to the type argument when the payload carries none.
                                if (!hasExtra("type") && type.isNotEmpty()) {
                                    putExtra("type", type)
                                }
                            }
                            // FLAG_IMMUTABLE is needed for PendingIntents on Android 12 and later.
                            // Because notifyId is also the request code, each notice keeps its own
                            // extras instead of FLAG_UPDATE_CURRENT overwriting an earlier
                            // notice's.
                            val pendingFlags =
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            val pendingIntent = PendingIntent.getActivity(
                                activity,
                                notifyId,
                                contentIntent,
                                pendingFlags
                            )

                            // The notification title is always the app display name.
                            val builder = NotificationCompat.Builder(activity, notificationChannelId)
                                .setSmallIcon(activity.applicationInfo.icon)
                                .setContentTitle(activity.appDisplayName())
                                .setContentText(content)
                                .setStyle(
                                    NotificationCompat.BigTextStyle()
                                        .bigText(content)
                                )
                                .setAutoCancel(true)
                                .setSilent(true)
                                .setDefaults(0)
                                .setSound(null)
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setContentIntent(pendingIntent)

                            // Types "1" and "2" are tagged as messages; any other type, or an
                            // empty one, gets no category.
                            if (type == "1" || type == "2") {
                                builder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
                            }

                            notificationManagerCompat.notify(notifyId, builder.build())
                            // The ring is played by the app itself, not by the notification.
                            activity.playLocalNoticeRing(soundRes)
                            // true is sent only after both the notify call and the ring call
                            // return. Any Throwable along the way becomes a NOTICE_FAILED error.
                            result.success(true)
                        } catch (t: Throwable) {
                            result.error("NOTICE_FAILED", t.message ?: "show notice failed", null)
                        }
                    }
                    else -> result.notImplemented()
                }
                return
            }
            // classId 3 sets the launcher badge count through several vendor mechanisms plus a
            // counting notification.
            3 -> {
                when (call.method) {
                    "setBadge" -> {
                        // A missing count becomes 0 and a negative count is raised to 0, so every
                        // later step sees count ≥ 0.
                        val count = maxOf(0, call.argument<Int>("count") ?: 0)
                        val content = call.argument<String>("content")?.trim().orEmpty()
                        val target = call.argument<String>("target")?.trim().orEmpty()

                        val channelId = activity.appBadgeAndroidChannelId
                        val notificationId = activity.appBadgeNotificationId
                        val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        val number = if (count < 0) 0 else count

                        // Vendor badge APIs want the launcher activity class. It is taken from the
                        // package's launch intent, and if that lookup throws or returns null,
                        // MainActivity's class name is used instead.
                        val launcherClassName = runCatching {
                            activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.component?.className
                        }.getOrNull() ?: MainActivity::class.java.name

                        // Calls both providers in turn; each call has its own runCatching, so a
                        // provider missing on other devices is skipped and the loop goes on.
                        fun tryHuaweiHonorBadge(number: Int) {
                            // Huawei/Honor launcher badge providers.
                            val authorities = listOf(
                                "content://com.huawei.android.launcher.settings/badge/",
                                "content://com.hihonor.android.launcher.settings/badge/"
                            )
                            for (uriStr in authorities) {
                                runCatching {
                                    val extra = Bundle().apply {
                                        putString("package", activity.packageName)
                                        putString("class", launcherClassName)
                                        putInt("badgenumber", number)
                                    }
                                    activity.contentResolver.call(
                                        Uri.parse(uriStr),
                                        "change_badge",
                                        null,
                                        extra
                                    )
                                }
                            }
                        }

                        fun trySamsungBadge(number: Int) {
                            // Samsung legacy broadcast (best-effort; harmless if ignored).
                            runCatching {
                                val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE").apply {
                                    putExtra("badge_count", number)
                                    putExtra("badge_count_package_name", activity.packageName)
                                    putExtra("badge_count_class_name", launcherClassName)
                                }
                                activity.sendBroadcast(intent)
                            }
                        }

                        fun tryNotificationNumBadge(number: Int) {
                            // Legacy launcher broadcast (best-effort; harmless if ignored).
                            runCatching {
                                val intent = Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM").apply {
                                    putExtra("packageName", activity.packageName)
                                    putExtra("className", launcherClassName)
                                    putExtra("notificationNum", number)
                                }
                                activity.sendBroadcast(intent)
                            }
                        }

                        fun tryOppoBadge(number: Int) {
                            // OPPO legacy broadcast (best-effort).
                            runCatching {
                                val intent = Intent("com.oppo.unsettedevent").apply {
                                    putExtra("pakeageName", activity.packageName)
                                    putExtra("number", number)
                                    putExtra("upgradeNumber", number)
                                }
                                activity.sendBroadcast(intent)
                            }
                        }

                        // All four mechanisms fire on every call, whatever the device maker. Each
                        // one swallows its own errors, so a failing one never stops the next.
                        tryHuaweiHonorBadge(number)
                        trySamsungBadge(number)
                        tryNotificationNumBadge(number)
                        tryOppoBadge(number)

                        // A zero count removes the badge notification by its fixed id, which
                        // clears the number on launchers that count notifications.
                        if (count <= 0) {
                            nm.cancel(notificationId)
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // The channel is created on every positive update. Creating a
                                // channel whose id already exists does not reset a user's changes
                                // to its importance.
                                val channel = NotificationChannel(
                                    channelId,
                                    "未读数",
                                    NotificationManager.IMPORTANCE_LOW
                                ).apply {
                                    setShowBadge(true)
                                    setSound(null, null)
                                }
                                nm.createNotificationChannel(channel)
                            }

                            // A blank target falls back to "house_notice" and travels to
                            // MainActivity as the noticeTarget extra, with type "notice".
                            val jumpTarget = target.ifBlank { "house_notice" }
                            val contentIntent = Intent(activity, MainActivity::class.java).apply {
                                // CLEAR_TOP with SINGLE_TOP lets an existing MainActivity at the
                                // top receive the intent instead of a new instance being started.
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                                putExtra("type", "notice")
                                putExtra("noticeTarget", jumpTarget)
                            }
                            val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or
                                PendingIntent.FLAG_IMMUTABLE
                            // The fixed notificationId is also the request code, so each update
                            // reuses one PendingIntent and FLAG_UPDATE_CURRENT refreshes its
                            // extras.
                            val pendingIntent = PendingIntent.getActivity(
                                activity,
                                notificationId,
                                contentIntent,
                                pendingFlags
                            )

                            // With blank content the text is built from the count; for example a
                            // count of 3 gives the unread-message sentence with 3 in it.
                            val notificationText = content.ifBlank { "您有${count}条未读消息" }

                            val builder = NotificationCompat.Builder(activity, channelId)
                                .setContentTitle(activity.appDisplayName())
                                .setContentText(notificationText)
                                .setStyle(NotificationCompat.BigTextStyle().bigText(notificationText))
                                .setSmallIcon(activity.applicationInfo.icon)
                                .setContentIntent(pendingIntent)
                                .setNumber(count)
                                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                                .setAutoCancel(true)
                                .setOnlyAlertOnce(true)
                                .setPriority(NotificationCompat.PRIORITY_LOW)
                                .setSound(null)

                            // The Notification is built before the reflection step, so the vendor
                            // field is set on the same object that is then posted.
                            val notification = builder.build()

                            // Best-effort: set the vendor message count via reflection when the field exists.
                            runCatching {
                                val ext = notification.javaClass.getDeclaredField("extraNotification")
                                ext.isAccessible = true
                                val obj = ext.get(notification)
                                val m = obj.javaClass.getDeclaredMethod("setMessageCount", Int::class.javaPrimitiveType)
                                m.invoke(obj, if (count < 0) 0 else count)
                            }

                            // A failure to post is swallowed, and the method still answers with
                            // null.
                            try {
                                nm.notify(notificationId, notification)
                            } catch (e: Exception) {
                                // Ignored: the badge is best-effort.
                            }
                        }
                        // The reply is always null; it never says which badge mechanism, if any,
                        // took effect.
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
                return
            }
            // classId 4 opens local files with an external app and runs the system file picker.
            4 -> {
                when (call.method) {
                    "openFile" -> {
                        val path = call.argument<String>("path")?.trim().orEmpty()
                        val displayName = call.argument<String>("displayName")?.trim().orEmpty()
                        var mimeType = call.argument<String>("mimeType")?.trim().orEmpty()
                        if (path.isBlank()) {
                            result.success("not_found")
                            return
                        }
                        val file: File? = try {
                            if (path.startsWith("file://", ignoreCase = true)) {
                                Uri.parse(path).path?.let { File(it) }
                            } else {
                                File(path)
                            }
                        } catch (e: Exception) {
                            null
                        }
                        // A path that does not exist, or that names a directory, gives "not_found"
                        // rather than an error.
                        if (file == null || !file.exists() || !file.isFile) {
                            result.success("not_found")
                            return
                        }
                        if (mimeType.isBlank()) {
                            val ext = file.name.substringAfterLast('.', "").lowercase(Locale.ROOT)
                            mimeType = when (ext) {
                                "pdf" -> "application/pdf"
                                "doc" -> "application/msword"
                                "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                                "xls" -> "application/vnd.ms-excel"
                                "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                                "ppt" -> "application/vnd.ms-powerpoint"
                                "pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                                "txt" -> "text/plain"
                                "csv" -> "text/csv"
                                "json" -> "application/json"
                                "zip" -> "application/zip"
                                "rar" -> "application/x-rar-compressed"
                                "7z" -> "application/x-7z-compressed"
                                else -> if (ext.isNotBlank()) {
                                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "*/*"
                                } else {
                                    "*/*"
                                }
                            }
                        }
                        if (mimeType.isBlank()) mimeType = "*/*"
                        val finalName = if (displayName.isNotBlank()) displayName else file.name
                        if (activity.openLocalFileWithMime(file, mimeType, finalName)) {
                            result.success("success")
                            return
                        }
                        if (mimeType != "*/*") {
                            if (activity.openLocalFileWithMime(file, "*/*", "选择应用打开")) {
                                result.success("success")
                                return
                            }
                        }
                        result.success("no_app")
                    }
                    "pickFiles" -> {
                        val mimeTypes = call.argument<List<String>>("mimeTypes") ?: emptyList()
                        // Only one picker can be open, tracked by filePickerResult.
                        if (activity.filePickerResult != null) {
                            result.error("BUSY", "file picker in progress", null)
                            return
                        }
                        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                            addCategory(Intent.CATEGORY_OPENABLE)
                            // The base type accepts anything, and EXTRA_MIME_TYPES narrows it only
                            // when the caller sent a non-empty list.
                            type = "*/*"
                            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                            if (mimeTypes.isNotEmpty()) {
                                putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
                            }
                        }
                        // Stored before launching and not answered here on success. On any launch
                        // failure the field is cleared again so later picks are not refused as
                        // BUSY.
                        activity.filePickerResult = result
                        try {
                            activity.startActivityForResult(
                                Intent.createChooser(intent, "选择文件"),
                                8596
                            )
                        } catch (e: ActivityNotFoundException) {
                            activity.filePickerResult = null
                            result.error("UNAVAILABLE", "no file picker found", null)
                        } catch (t: Throwable) {
                            activity.filePickerResult = null
                            result.error("FAILED", t.message ?: "pick file failed", null)
                        }
                    }
                    else -> result.notImplemented()
                }
                return
            }
            // classId 5 downloads an update APK with DownloadManager, reports progress by polling,
            // and starts its install.
            5 -> {
                when (call.method) {
                    "startDownload" -> {
                        val url = (call.argument<String>("url") ?: "").trim()
                        val fileName = (call.argument<String>("fileName") ?: "").trim()
                        if (url.isBlank()) {
                            result.error("INVALID_URL", "download url is empty", null)
                            return
                        }
                        // Security: do not trust caller-provided absolute paths or URIs.
                        // Always download into app-controlled external cache storage, and sanitize file name.
                        val base = activity.externalCacheDir ?: activity.cacheDir
                        if (!base.exists()) {
                            base.mkdirs()
                        }
                        // Without a canonical base directory no target can be checked, so the call
                        // ends with INVALID_FILE.
                        val baseCanonicalDir = MainActivity.safeCanonicalFile(base)
                        val apkFile = if (baseCanonicalDir != null) {
                            val defaultName = "app_update.apk"
                            val desiredName = if (fileName.isBlank()) defaultName else MainActivity.sanitizeFileName(fileName)
                            // The sanitized name is kept only if it ends in ".apk" in any case, is
                            // at most 128 characters long and is not just ".apk". For example,
                            // "v2.apk" is kept, while "v2.zip" or ".apk" becomes app_update.apk.
                            val safeApkName = if (desiredName.endsWith(".apk", ignoreCase = true) && desiredName.length <= 128 && desiredName.equals(".apk", ignoreCase = true).not()) {
                                desiredName
                            } else {
                                defaultName
                            }
                            // The target is canonicalized again and must still lie inside the base
                            // directory; otherwise it is null and the call fails with
                            // INVALID_FILE.
                            MainActivity.safeCanonicalFile(File(baseCanonicalDir, safeApkName))
                                ?.takeIf { MainActivity.isInsideDirectory(it, baseCanonicalDir) }
                        } else {
                            null
                        }
                        if (apkFile == null) {
                            result.error("INVALID_FILE", "invalid apk target file", null)
                            return
                        }
                        // Any exception from here on becomes an "error" state event plus a false
                        // reply, never a thrown error.
                        runCatching {
                            // The previous poller and the previous DownloadManager entry are
                            // dropped first, so only one download id is ever tracked and polled.
                            activity.appUpdateProgressRunnable?.let { activity.window.decorView.removeCallbacks(it) }
                            activity.appUpdateProgressRunnable = null
                            if (activity.appUpdateDownloadId != -1L) {
                                val dm0 = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                                dm0.remove(activity.appUpdateDownloadId)
                            }
                            // Clean up previous apk file with same name to avoid stale files.
                            if (apkFile.exists()) {
                                apkFile.delete()
                            }

                            val request = DownloadManager.Request(Uri.parse(url))
                                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                                .setAllowedOverMetered(true)
                                .setAllowedOverRoaming(true)
                                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                .setMimeType("application/vnd.android.package-archive")
                                .setTitle("示例应用")
                                .setDescription("新版本下载中")
                                .setDestinationUri(Uri.fromFile(apkFile))

                            val dm = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                            // The poller reads the download id and the APK path from the activity
                            // on every tick, so storing them here points it at this download.
                            activity.appUpdateDownloadId = dm.enqueue(request)
                            activity.appUpdateApkPath = apkFile.absolutePath

                            // Flutter receives a "downloading" event at 0% right away, before the
                            // first poll runs.
                            activity.notifyAppUpdateState(state = "downloading", progress = 0, apkPath = apkFile.absolutePath)

                            activity.appUpdateProgressRunnable?.let { activity.window.decorView.removeCallbacks(it) }
                            val progressRunnable = object : Runnable {
                                override fun run() {
                                    // Each tick rereads the id; a value of -1 ends the loop
                                    // without reposting.
                                    val id = activity.appUpdateDownloadId
                                    if (id == -1L) return
                                    val dm2 = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                                    val query = DownloadManager.Query().setFilterById(id)
                                    dm2.query(query)?.use { cursor ->
                                        if (cursor.moveToFirst()) {
                                            val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                                            val downloaded = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                                            val total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                                            // The percentage is downloaded*100/total, clamped to
                                            // 0..100. For example, 3,250,000 of 13,000,000 bytes
                                            // gives 25. An unknown total (≤0) gives 0.
                                            val pct = if (total > 0) ((downloaded * 100L) / total).toInt().coerceIn(0, 100) else 0
                                            // Success and failure each send a final event and
                                            // return before the repost, which ends the polling
                                            // loop.
                                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                                activity.notifyAppUpdateState(state = "downloaded", progress = 100, apkPath = activity.appUpdateApkPath)
                                                return
                                            }
                                            if (status == DownloadManager.STATUS_FAILED) {
                                                activity.notifyAppUpdateState(state = "error", message = "下载失败", progress = pct, apkPath = activity.appUpdateApkPath)
                                                return
                                            }
                                            activity.notifyAppUpdateState(state = "downloading", progress = pct, apkPath = activity.appUpdateApkPath)
                                        }
                                    }
                                    // Any other status, or an empty or null cursor, polls again
                                    // 650 ms later on the UI thread.
                                    activity.window.decorView.postDelayed(this, 650L)
                                }
                            }
                            activity.appUpdateProgressRunnable = progressRunnable
                            // The first poll is posted at once on the decor view, so every
                            // progress event comes from the UI thread.
                            activity.window.decorView.post(progressRunnable)
                            // true only means the download was queued; the outcome arrives through
                            // the state events.
                            result.success(true)
                        }.onFailure { e ->
                            activity.notifyAppUpdateState(state = "error", message = e.message ?: "启动下载失败")
                            result.success(false)
                        }
                    }
                    "installDownloadedApk" -> {
                        val argPath = (call.argument<String>("filePath") ?: "").trim()
                        // With no filePath argument, the path of the last started download is
                        // used.
                        val requestedPath = if (argPath.isNotBlank()) argPath else (activity.appUpdateApkPath ?: "")
                        if (requestedPath.isBlank()) {
                            result.error("FILE_NOT_FOUND", "apk path is empty", null)
                            activity.notifyAppUpdateState(state = "error", message = "安装包不存在", apkPath = requestedPath)
                            return
                        }
                        // Both the path resolution and the content check happen on the activity. A
                        // null file or a non-null reason string ends the call with INVALID_APK,
                        // reported both to result and as an "error" state event.
                        val apkFile = activity.resolveTrustedAppUpdateApk(requestedPath)
                        if (apkFile == null) {
                            result.error("INVALID_APK", "apk path is not trusted", null)
                            activity.notifyAppUpdateState(state = "error", message = "安装包无效", apkPath = requestedPath)
                            return
                        }
                        val invalidReason = activity.validateTrustedAppUpdateApk(apkFile)
                        if (invalidReason != null) {
                            result.error("INVALID_APK", invalidReason, null)
                            activity.notifyAppUpdateState(
                                state = "error",
                                message = invalidReason,
                                apkPath = apkFile.absolutePath
                            )
                            return
                        }
                        val safePath = apkFile.absolutePath
                        // The resolved absolute path replaces the stored one, so later installs
                        // use the checked file.
                        activity.appUpdateApkPath = safePath

                        // Without permission to install unknown apps, the path is kept as pending,
                        // the settings screen is opened and false is returned; the install itself
                        // is not started here.
                        if (!activity.canInstallUnknownApps()) {
                            activity.pendingInstallApkPath = safePath
                            activity.openUnknownAppSourcesSettings()
                            activity.notifyAppUpdateState(state = "downloaded", apkPath = safePath, message = "请允许安装未知来源应用后继续安装")
                            result.success(false)
                            return
                        }

                        // true means installApkInternal was called, not that the user finished
                        // installing.
                        activity.installApkInternal(safePath)
                        result.success(true)
                    }
                    else -> result.notImplemented()
                }
                return
            }
            // classId 6 turns a Dart error report into a crash report with Dart stack frames.
            6 -> {
                when (call.method) {
                    "reportFlutterException" -> {
                        fun flutterStackToStackTrace(stack: String): Array<StackTraceElement> {
                            val regex = Regex("""^#\d+\s+(.+?)\s+\((.+?):(\d+)(?::\d+)?\)$""")
                            return stack.lineSequence()
                                .mapNotNull { line ->
                                    val m = regex.matchEntire(line) ?: return@mapNotNull null
                                    // The method name is cut before the first ".(" when one is
                                    // present; otherwise it is kept whole.
                                    val method = m.groupValues[1].substringBefore(".(")
                                    val file = m.groupValues[2]
                                    val lineNumber = m.groupValues[3].toIntOrNull() ?: return@mapNotNull null
                                    StackTraceElement("Dart", method, file, lineNumber)
                                }
                                .toList()
                                .toTypedArray()
                        }

                        // Anything other than a map for the arguments is rejected with
                        // INVALID_PARAM.
                        val args = call.arguments as? Map<*, *>
                        if (args == null) {
                            result.error("INVALID_PARAM", "invalid arguments", null)
                            return
                        }
                        // A missing or wrongly typed field falls back to a default instead of
                        // failing the call.
                        val name = (args["name"] as? String) ?: "FlutterDartError"
                        val reason = (args["reason"] as? String) ?: ""
                        val stack = (args["stack"] as? String) ?: ""
                        val source = (args["source"] as? String) ?: "unknown"
                        val fatal = (args["fatal"] as? Boolean) ?: false
                        val library = args["library"] as? String
                        val context = args["context"] as? String
                        // For name "StateError", reason "bad", source "ui" and fatal false, the
                        // first two lines are "StateError: bad" and "source=ui, fatal=false".
                        // Library, context and the raw stack follow only when they are non-blank.
                        val message = buildString {
                            append(name)
                            if (reason.isNotBlank()) {
                                append(": ")
                                append(reason)
                            }
                            append("\nsource=")
                            append(source)
                            append(", fatal=")
                            append(fatal)
                            if (!library.isNullOrBlank()) {
                                append(", library=")
                                append(library)
                            }
                            if (!context.isNullOrBlank()) {
                                append("\ncontext=")
                                append(context)
                            }
                            if (stack.isNotBlank()) {
                                append("\n")
                                append(stack)
                            }
                        }
                        val dartError = FlutterDartError(message)
                        // Map Dart stack frames onto the Java stack trace.
                        val frames = flutterStackToStackTrace(stack)
                        // The parsed frames replace the stack trace only when at least one line
                        // matched; otherwise dartError keeps the trace it already had.
                        if (frames.isNotEmpty()) {
                            dartError.stackTrace = frames
                        }

                        val extrasMap = args["extraInfo"] as? Map<*, *>
                        // Extras pass only when their trimmed key is in FLUTTER_CRASH_EXTRA_KEYS
                        // and the value is non-blank. Values are trimmed to 200 characters, and
                        // the linked map keeps the caller's order.
                        val safeExtras: Map<String, String> = if (extrasMap == null) {
                            emptyMap()
                        } else {
                            val extras = linkedMapOf<String, String>()
                            extrasMap.forEach { (k, v) ->
                                val key = k?.toString()?.trim().orEmpty()
                                if (!MainActivity.FLUTTER_CRASH_EXTRA_KEYS.contains(key)) return@forEach
                                val value = (v?.toString() ?: "").trim()
                                if (value.isNotBlank()) {
                                    extras[key] = value.take(200)
                                }
                            }
                            extras
                        }

                        // A failure while reporting goes back to Dart as FAILED instead of being
                        // thrown.
                        runCatching { activity.reportFlutterExceptionToBugly(dartError, safeExtras) }
                            .onSuccess { result.success(null) }
                            .onFailure { t ->
                                result.error("FAILED", t.message ?: "report flutter exception failed", null)
                            }
                    }
                    else -> result.notImplemented()
                }
                return
            }
            // classId 7 saves a video to the album on a new thread and answers true, or FAILED
            // with the exception's message.
            7 -> {
                when (call.method) {
                    "saveVideoToAlbum" -> {
                        val videoPath = call.argument<String>("videoPath")
                        if (videoPath.isNullOrBlank()) {
                            result.error("INVALID_VIDEO", "videoPath is empty", null)
                            return
                        }
                        Thread {
                            runCatching { activity.saveVideoToAlbum(videoPath) }
                                .onSuccess { activity.runOnUiThread { result.success(true) } }
                                .onFailure { e ->
                                    activity.runOnUiThread {
                                        result.error(
                                            "FAILED",
                                            e.message ?: "save video failed",
                                            null
                                        )
                                    }
                                }
                        }.start()
                    }
                    else -> result.notImplemented()
                }
                return
            }
            8 -> {
                when (call.method) {
                    "createThumbnail" -> {
                        val path = (call.argument<String>("path") ?: "").trim()
                        // A missing maxSize is 176, and the value is clamped to 48..512, so 1000
                        // becomes 512 and 10 becomes 48.
                        val maxSize = (call.argument<Int>("maxSize") ?: 176).coerceIn(48, 512)
                        if (path.isEmpty()) {
                            result.success(null)
                            return
                        }
                        Thread {
                            try {
                                val bitmap = runCatching {
                                    // API 29 and later take the File and the requested size; older
                                    // releases use the fixed MINI_KIND size and ignore maxSize.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        val size = android.util.Size(maxSize, maxSize)
                                        android.media.ThumbnailUtils.createVideoThumbnail(
                                            File(path),
                                            size,
                                            null as android.os.CancellationSignal?
                                        )
                                    } else {
                                        @Suppress("DEPRECATION")
                                        android.media.ThumbnailUtils.createVideoThumbnail(
                                            path,
                                            android.provider.MediaStore.Video.Thumbnails.MINI_KIND
                                        )
                                    }
                                }.getOrNull()
                                // A thumbnail that cannot be made is answered with null, not an
                                // error. Every reply is posted back with runOnUiThread.
                                if (bitmap == null) {
                                    activity.runOnUiThread { result.success(null) }
                                    return@Thread
                                }
                                val out = java.io.ByteArrayOutputStream()
                                // The bitmap is sent to Dart as JPEG bytes at quality 85.
                                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, out)
                                val bytes = out.toByteArray()
                                activity.runOnUiThread { result.success(bytes) }
                            } catch (t: Throwable) {
                                activity.runOnUiThread {
                                    result.error("FAILED", t.message ?: "create thumbnail failed", null)
                                }
                            }
                        }.start()
                    }
                    else -> result.notImplemented()
                }
                return
            }
            9 -> {
                when (call.method) {
                    "initSdkAfterAgreement" -> {
                        // When the application is not a NimApplication, nothing is initialized,
                        // but the call still answers true.
                        val app = activity.application as? NimApplication
                        app?.initSdkAfterAgreement()
                        result.success(true)
                    }
                    else -> result.notImplemented()
                }
                return
            }
            // classId 10 covers WeChat sharing and saving images to the album.
            10 -> {
                when (call.method) {
                    "shareImage" -> {
                        val imagePath = call.argument<String>("imagePath")
                        // A missing scene defaults to "session".
                        val scene = call.argument<String>("scene") ?: "session"
                        if (imagePath.isNullOrBlank()) {
                            result.error("INVALID_IMAGE", "imagePath is empty", null)
                            return
                        }
                        // ensureWechatReady receives result; when it returns false this branch
                        // returns without calling result itself.
                        if (!activity.ensureWechatReady(result)) {
                            return
                        }
                        // The share is prepared on a new thread, and result is passed along for
                        // that work to answer.
                        Thread { activity.ensureShareImageAndJump(imagePath, result, scene) }.start()
                    }
                    "shareWebPage" -> {
                        val url = (call.argument<String>("url") ?: "").trim()
                        val title = (call.argument<String>("title") ?: "").trim()
                        val description = (call.argument<String>("description") ?: "").trim()
                        val thumbImagePath = (call.argument<String>("thumbImagePath") ?: "").trim()
                        val scene = call.argument<String>("scene") ?: "session"
                        if (url.isBlank() || !(url.startsWith("http://") || url.startsWith("https://"))) {
                            result.error("INVALID_PARAM", "url must be http/https", null)
                            return
                        }
                        if (title.isBlank()) {
                            result.error("INVALID_PARAM", "title is empty", null)
                            return
                        }
                        if (!activity.ensureWechatReady(result)) {
                            return
                        }
                        Thread {
                            activity.ensureShareWebPageAndJump(
                                thumbImagePath = thumbImagePath,
                                result = result,
                                url = url,
                                shareTitle = title,
                                shareDescription = description,
                                scene = scene
                            )
                        }.start()
                    }
                    "shareMiniProgramCard" -> {
                        val userName = (call.argument<String>("userName") ?: "").trim()
                        val path = (call.argument<String>("path") ?: "").trim()
                        val title = (call.argument<String>("title") ?: "").trim()
                        val description = (call.argument<String>("description") ?: "").trim()
                        val webpageUrl = (call.argument<String>("webpageUrl") ?: "").trim()
                        val thumbImagePath = (call.argument<String>("thumbImagePath") ?: "").trim()
                        val scene = call.argument<String>("scene") ?: "session"
                        // userName must start with "gh_", and both path and title are required
                        // before WeChat is checked.
                        if (userName.isBlank() || !userName.startsWith("gh_")) {
                            result.error(
                                "INVALID_PARAM",
                                "userName must be mini program original id (gh_*)",
                                null
                            )
                            return
                        }
                        if (path.isBlank() || title.isBlank()) {
                            result.error("INVALID_PARAM", "path/title is empty", null)
                            return
                        }
                        if (!activity.ensureWechatReady(result)) {
                            return
                        }
                        // A webpageUrl that is not http(s), including an empty one, is replaced by
                        // the fixed fallback address.
                        val finalWebpageUrl = if (
                            webpageUrl.startsWith("http://") || webpageUrl.startsWith("https://")
                        ) {
                            webpageUrl
                        } else {
                            "https://share.example/"
                        }
                        Thread {
                            activity.ensureShareMiniProgramAndJump(
                                thumbImagePath = thumbImagePath,
                                result = result,
                                webpageUrl = finalWebpageUrl,
                                userName = userName,
                                path = path,
                                miniTitle = title,
                                miniDescription = description,
                                scene = scene
                            )
                        }.start()
                    }
                    "saveImageToAlbum" -> {
                        val imagePath = call.argument<String>("imagePath")
                        if (imagePath.isNullOrBlank()) {
                            result.error("INVALID_IMAGE", "imagePath is empty", null)
                            return
                        }
                        // The save runs on a new thread; true or FAILED is posted back with
                        // runOnUiThread.
                        Thread {
                            runCatching { activity.saveImageToAlbum(imagePath) }
                                .onSuccess {
                                    activity.runOnUiThread { result.success(true) }
                                }
                                .onFailure { e ->
                                    activity.runOnUiThread {
                                        result.error(
                                            "FAILED",
                                            e.message ?: "save image failed",
                                            null
                                        )
                                    }
                                }
                        }.start()
                    }
                    else -> result.notImplemented()
                }
                return
            }
            // classId 11 drives one-key login: a support check, a prefetch and the token request.
            11 -> {
                when (call.method) {
                    "isSupported" -> result.success(MainActivity.isOneKeyLoginSupported())
                    "prepareLoginPage" -> {
                        // On unsupported devices nothing is prepared, and the reply is still null.
                        if (!MainActivity.isOneKeyLoginSupported()) {
                            result.success(null)
                        } else {
                            // Prefetch is best-effort; never throw to Dart.
                            runCatching { activity.ensureOneKeyHelper() }
                            result.success(null)
                        }
                    }
                    "getLoginToken" -> {
                        // Only one login may be pending, held in oneKeyResult; a missing network
                        // is refused before anything is stored.
                        if (activity.oneKeyResult != null) {
                            result.error("BUSY", "one key login in progress", null)
                            return
                        }
                        if (!activity.isNetworkAvailable()) {
                            result.error("NO_NETWORK", "network unavailable", null)
                            return
                        }
                        // The result is stored and both page flags are reset before the page is
                        // set up, so click handling starts from "not agreed" and "not shown".
                        activity.oneKeyResult = result
                        activity.oneKeyAuthPageAgreed = false
                        activity.oneKeyAuthPageShown = false
                        activity.stopOneKeyResumeCancelCheck()
                        try {
                            // The helper is set up, then the UI, then the token listener, and only
                            // then is the token requested, so the listener is in place before any
                            // callback.
                            activity.ensureOneKeyHelper()
                            activity.configureOneKeyUi()
                            activity.oneKeyAuthHelper?.setAuthListener(activity.oneKeyTokenListener)
                            activity.oneKeyAuthHelper?.getLoginToken(activity, 2000)
                            // Any earlier watchdog is removed first, so only one onOneKeyTimeout
                            // is pending, firing after oneKeyTimeoutMs.
                            activity.oneKeyTimeoutRunnable?.let { activity.oneKeyTimeoutHandler.removeCallbacks(it) }
                            val timeoutRunnable = Runnable { activity.onOneKeyTimeout() }
                            activity.oneKeyTimeoutRunnable = timeoutRunnable
                            activity.oneKeyTimeoutHandler.postDelayed(timeoutRunnable, activity.oneKeyTimeoutMs)
                        } catch (e: Exception) {
                            // An exception anywhere in the setup is routed to finishOneKeyError
                            // instead of answering result here.
                            activity.finishOneKeyError("FAILED", e.message ?: "一键登录失败", null)
                        }
                    }
                    else -> result.notImplemented()
                }
                return
            }
            // classId 12 gives location; both method names behave the same.
            12 -> {
                when (call.method) {
                    "getCurrentLocationInfo", "getCurrentAddress" -> {
                        // Prevent overlapping location requests.
                        if (activity.locationResult != null) {
                            result.error("BUSY", "location in progress", null)
                            return
                        }
                        // Stored before either path, so an overlapping call is refused while the
                        // location is fetched or the permission dialog is open.
                        activity.locationResult = result
                        if (activity.hasLocationPermission()) {
                            // With permission the lookup is started on the UI thread; otherwise
                            // fine and coarse location are requested, and result stays pending.
                            activity.runOnUiThread { activity.doGetCurrentAddress() }
                        } else {
                            ActivityCompat.requestPermissions(
                                activity,
                                arrayOf(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                ),
                                8592
                            )
                        }
                    }
                    "hasLocationPermission" -> result.success(activity.hasLocationPermission())
                    else -> result.notImplemented()
                }
                return
            }
            // classId 13 asks for camera and microphone for web content.
            13 -> {
                when (call.method) {
                    "requestMediaPermissions" -> {
                        val permissions = arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                        )
                        // Only missing permissions are requested; for example, with the camera
                        // already granted only RECORD_AUDIO is asked for.
                        val missing = permissions.filter {
                            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
                        }.toTypedArray()
                        if (missing.isEmpty()) {
                            result.success(true)
                            return
                        }
                        if (activity.webviewMediaPermissionResult != null) {
                            result.error("BUSY", "webview media permission request in progress", null)
                            return
                        }
                        // Left pending in webviewMediaPermissionResult; a second caller meanwhile
                        // gets BUSY.
                        activity.webviewMediaPermissionResult = result
                        ActivityCompat.requestPermissions(
                            activity,
                            missing,
                            8597
                        )
                    }
                    else -> result.notImplemented()
                }
                return
            }
            // classId 14 runs the front beauty camera preview, photo capture and camera
            // permission.
            14 -> {
                when (call.method) {
                    "startPreview" -> {
                        // A running camera returns its preview, or BUSY while it is still starting.
                        if (activity.beautyCamera != null) {
                            val preview = activity.beautyCameraPreview
                            if (preview == null) {
                                result.error("BUSY", "相机正在启动", null)
                            } else {
                                result.success(
                                    mapOf(
                                        "textureId" to preview.textureId,
                                        "aspectRatio" to preview.aspectRatio
                                    )
                                )
                            }
                            return
                        }
                        // A pending camera permission request or photo capture blocks a new
                        // preview.
                        if (activity.frontCameraPermissionResult != null || activity.frontCameraPhotoResult != null) {
                            result.error("BUSY", "相机正在使用", null)
                            return
                        }
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            result.error("NO_CAMERA_PERMISSION", "camera permission denied", null)
                            return
                        }
                        val textureRegistry = activity.beautyTextureRegistry
                        if (textureRegistry == null) {
                            result.error("UNAVAILABLE", "Flutter Texture 尚未初始化", null)
                            return
                        }

                        // The camera is stored before it opens, so a concurrent startPreview sees
                        // it and gets BUSY until the preview is set.
                        val beautyCamera = AndroidBeautyCamera(activity, textureRegistry)
                        activity.beautyCamera = beautyCamera
                        activity.beautyCameraPreview = null

                        // Used once when opening ends. The camera field is cleared only if the
                        // activity still holds this same instance, so a newer camera started in
                        // between is left alone.
                        val completion = { preview: AndroidBeautyPreview?, error: Throwable? ->
                            // On failure, clear the camera so a later start can retry.
                            if (error != null) {
                                if (activity.beautyCamera === beautyCamera) {
                                    activity.beautyCamera = null
                                }
                                result.error(
                                    "FAILED",
                                    error.message ?: "打开前置相机失败，请检查权限或稍后重试",
                                    null
                                )
                            } else if (preview == null) {
                                if (activity.beautyCamera === beautyCamera) {
                                    activity.beautyCamera = null
                                }
                                result.error("FAILED", "返回预览信息为空", null)
                            } else {
                                activity.beautyCameraPreview = preview
                                result.success(
                                    mapOf(
                                        "textureId" to preview.textureId,
                                        "aspectRatio" to preview.aspectRatio
                                    )
                                )
                            }
                        }

                        // A camera that is already released fails at once.
                        if (beautyCamera.disposed.get()) {
                            completion.invoke(null, IllegalStateException("相机已经释放"))
                            return
                        }
                        // The completion is handed to the camera before open is posted to its
                        // cameraHandler, so it is set before opening can finish.
                        beautyCamera.startCompletion = completion
                        beautyCamera.cameraHandler.post { beautyCamera.open() }
                    }

                    "stopPreview" -> {
                        // The fields are cleared before disposal, so a new startPreview can begin
                        // at once; the reply is sent when dispose calls back.
                        val cam = activity.beautyCamera
                        activity.beautyCamera = null
                        activity.beautyCameraPreview = null
                        if (cam == null) {
                            result.success(null)
                            return
                        }
                        cam.dispose { result.success(null) }
                    }

                    "setBeautyConfig" -> {
                        // Without a running camera the values are dropped. Either way the call
                        // answers null, and each value is clamped to 0..1, so 1.4 becomes 1 and
                        // -0.2 becomes 0.
                        val cam = activity.beautyCamera
                        if (cam != null) {
                            val smooth = MainActivity.methodFloat(call, "smooth")
                            val whiten = MainActivity.methodFloat(call, "whiten")
                            val rosy = MainActivity.methodFloat(call, "rosy")
                            val slim = MainActivity.methodFloat(call, "slim")
                            cam.beautyConfig = AndroidBeautyConfig(
                                smooth.coerceIn(0f, 1f),
                                whiten.coerceIn(0f, 1f),
                                rosy.coerceIn(0f, 1f),
                                slim.coerceIn(0f, 1f)
                            )
                        }
                        result.success(null)
                    }

                    "takePhoto" -> {
                        // Only open another camera session if the preview is not already running.
                        if (activity.frontCameraPermissionResult != null || activity.frontCameraPhotoResult != null || activity.beautyCamera != null) {
                            result.error("BUSY", "photo capture in progress", null)
                            return
                        }
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            // With permission the photo flow starts and receives result directly;
                            // otherwise result waits in frontCameraPhotoResult.
                            activity.launchFrontCameraTakePhoto(result)
                        } else {
                            activity.frontCameraPhotoResult = result
                            // The same request code is used by requestCameraPermission, which
                            // keeps its result in frontCameraPermissionResult instead.
                            ActivityCompat.requestPermissions(
                                activity,
                                arrayOf(Manifest.permission.CAMERA),
                                8599
                            )
                        }
                    }

                    "captureBeautyPreviewImage" -> {
                        val cam = activity.beautyCamera
                        val preview = activity.beautyCameraPreview
                        // A capture needs both a camera and a finished preview; during startup the
                        // preview is still null, so the call gets UNAVAILABLE.
                        if (cam == null || preview == null) {
                            result.error("UNAVAILABLE", "相机尚未启动", null)
                            return
                        }
                        // Request a fresh capture and return its path.
                        val completion = { path: String?, error: Throwable? ->
                            if (error != null) {
                                result.error("FAILED", error.message ?: "capture failed", null)
                            } else {
                                result.success(path)
                            }
                        }
                        // The beauty capture runs on the camera's previewCaptureHandler and
                        // answers with the file path or FAILED.
                        cam.previewCaptureHandler.post { cam.captureBeautyImage(completion) }
                    }

                    "captureOriginalImage" -> {
                        val cam = activity.beautyCamera
                        val preview = activity.beautyCameraPreview
                        if (cam == null || preview == null) {
                            result.error("UNAVAILABLE", "相机尚未启动", null)
                            return
                        }
                        val completion = { path: String?, error: Throwable? ->
                            if (error != null) {
                                result.error("FAILED", error.message ?: "capture failed", null)
                            } else {
                                result.success(path)
                            }
                        }
                        // Posted at the front of the cameraHandler queue, so it runs before work
                        // already waiting on that handler.
                        cam.cameraHandler.postAtFrontOfQueue { cam.captureOriginalImage(completion) }
                    }

                    "requestCameraPermission" -> {
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            result.success(true)
                            return
                        }
                        if (activity.frontCameraPermissionResult != null || activity.frontCameraPhotoResult != null) {
                            result.error("BUSY", "camera permission request in progress", null)
                            return
                        }
                        activity.frontCameraPermissionResult = result
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.CAMERA),
                            8599
                        )
                    }

                    else -> result.notImplemented()
                }
                return
            }
            // classId 15 handles WeChat login authorization.
            15 -> {
                when (call.method) {
                    "sendAuth" -> {
                        if (activity.wechatLoginResult != null) {
                            result.error("BUSY", "wechat auth in progress", null)
                            return
                        }
                        if (!activity.ensureWechatReady(result)) {
                            return
                        }
                        // Asks for the userinfo scope with a constant state value.
                        val req = SendAuth.Req().apply {
                            scope = "snsapi_userinfo"
                            state = "kryg"
                        }
                        val sent = runCatching {
                            activity.wxApi.sendReq(req)
                        }.getOrElse {
                            result.error("FAILED", it.message ?: "拉起微信失败，请稍后重试", null)
                            return
                        }
                        if (!sent) {
                            result.error("FAILED", "拉起微信失败，请稍后重试", null)
                            return
                        }
                        // result is stored only once the request was handed to WeChat. Its
                        // watchdog shares oneKeyTimeoutHandler with one-key login, and any earlier
                        // WeChat watchdog is removed first.
                        activity.wechatLoginResult = result
                        activity.wechatAuthTimeoutRunnable?.let { activity.oneKeyTimeoutHandler.removeCallbacks(it) }
                        val timeoutRunnable = Runnable { activity.onWechatAuthTimeout() }
                        activity.wechatAuthTimeoutRunnable = timeoutRunnable
                        activity.oneKeyTimeoutHandler.postDelayed(
                            timeoutRunnable,
                            activity.wechatAuthTimeoutMs
                        )
                    }
                    "getPendingAuthResult" -> {
                        // The pending result is read and cleared under a lock on
                        // WechatLoginBridge, so each one is delivered once; with none, code and
                        // error are both "".
                        val pending = synchronized(WechatLoginBridge) {
                            val payload = WechatLoginBridge.pendingResult
                            WechatLoginBridge.pendingResult = null
                            payload
                        }
                        result.success(
                            mapOf(
                                "code" to (pending?.code ?: ""),
                                "error" to (pending?.error ?: "")
                            )
                        )
                    }
                    else -> result.notImplemented()
                }
                return
            }
            else -> {
                when (call.method) {
                    "getInitialLink" -> result.success(activity.initialDeepLink)
                    else -> result.notImplemented()
                }
                return
            }
        }
    }
}
