/*
 * Bundles several zero-argument actions behind one Function0, picked by the id given to the
 * constructor. The actions are reporting a camera preview error, dialing a phone number, checking
 * the newest media image for a screenshot, and dismissing a dialog before running a follow-up
 * action. Only the last branch returns a value, the one from handlePhone; all the others return
 * Unit.
 */
package com.bralebex.home

import android.app.Dialog
import android.net.Uri
import com.bralebex.home.im.custom.MsgViewHolderRequestPhone
import io.flutter.plugin.common.MethodChannel
import java.util.Locale

class MainActivityLambda86 : Function0<Any?> {
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: Any?
    @JvmField val `f$1`: Any?

    constructor(classId: Int, first: Any?, second: Any?) {
        this.`$r8$classId` = classId
        this.`f$0` = first
        this.`f$1` = second
    }

    override fun invoke(): Any? {
        when (this.`$r8$classId`) {
            0 -> {
                val result = this.`f$0` as MethodChannel.Result
                val error = this.`f$1` as Throwable?
                // The fixed fallback message is used when error is null or when it has no message.
                val message = error?.message ?: "\u76f8\u673a\u9884\u89c8\u542f\u52a8\u5931\u8d25"
                result.error("UNAVAILABLE", message, null)
            }
            1 -> {
                val activity = this.`f$0` as ImChatDetailActivity
                val phone = this.`f$1` as String
                activity.dialMobile(phone)
            }
            2 -> {
                val activity = this.`f$0` as MainActivity
                val uri = this.`f$1` as Uri
                // An image is reported only once per media id and only if it was added after
                // monitoring began. Its lowercased name or paths must also match a screenshot
                // keyword or directory, and it must still be within its first minute.
                val info = activity.queryLatestImageInfo(uri)
                if (info != null) {
                    val id = info.id
                    if (id > 0L && id != activity.lastScreenshotMediaId &&
                        info.dateAddedSec > activity.screenshotMonitorStartSec
                    ) {
                        val locale = Locale.ROOT
                        val displayName = info.displayName.lowercase(locale)
                        val relativePath = info.relativePath.lowercase(locale)
                        val dataPath = info.dataPath.lowercase(locale)
                        // searchText joins the name, the relative path and the data path with
                        // spaces, all lowercased with the root locale.
                        val searchText = StringBuilder().append(displayName).append(" ").append(relativePath)
                            .append(" ").append(dataPath).toString()
                        val matchesKeyword = MainActivity.SCREENSHOT_KEYWORDS.any { searchText.contains(it) }
                        // A directory match looks only at the relative path and the data path,
                        // while a keyword may match anywhere in the combined text.
                        val matchesDir = MainActivity.SCREENSHOT_DIRS.any { relativePath.contains(it) || dataPath.contains(it) }
                        if (matchesKeyword || matchesDir) {
                            // Only report images added within the last minute
                            val nowSec = System.currentTimeMillis() / 1000L
                            val dateAddedSec = info.dateAddedSec
                            if (dateAddedSec > 0L) {
                                val ageSec = nowSec - dateAddedSec
                                // With now at 1000 s, an image added at 950 s is 50 s old and is
                                // reported. One added at 930 s is 70 s old and is skipped, and so
                                // is any image dated in the future.
                                if (0L <= ageSec && ageSec < 61L) {
                                    val currentTimeMillis = System.currentTimeMillis()
                                    // The id is recorded before posting, so a later check of the
                                    // same image fails the lastScreenshotMediaId test.
                                    activity.lastScreenshotMediaId = info.id
                                    activity.runOnUiThread(MainActivityExternalSyntheticLambda102(activity, currentTimeMillis, info, 0))
                                }
                            }
                        }
                    }
                }
            }
            3 -> {
                val dialog = this.`f$0` as Dialog
                val action = this.`f$1` as ImChatDetailActivityExternalSyntheticLambda29
                // In both dialog cases, the dialog is dismissed before the action runs.
                dialog.dismiss()
                action.invoke()
            }
            4 -> {
                val dialog = this.`f$0` as Dialog
                val action = this.`f$1` as ImChatDetailActivityExternalSyntheticLambda2
                dialog.dismiss()
                action.invoke()
            }
            else -> return MsgViewHolderRequestPhone.handlePhone(this.`f$0` as MsgViewHolderRequestPhone, this.`f$1` as String)
        }
        return Unit
    }
}
