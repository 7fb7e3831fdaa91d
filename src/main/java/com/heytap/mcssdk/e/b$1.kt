/*
 * Runs one of several unrelated tasks, chosen by the integer given at construction, with the four
 * generic slots a, b, c and d holding that task's inputs. Case 0 cancels a notification and
 * reports a statistics event, or hands a data message to a callback service. Case 1 closes a
 * cascading submenu and performs the item's action, and case 2 forwards a property query to an
 * AMap overlay layer. Cases 3 and 4 fill a MobileScannerHandler with logger fields and a cached
 * locale-tag list before passing the event on. Case 5 deletes a sqflite database file, and the
 * remaining case polls audioplayers positions every 200 ms.
 */
package com.heytap.mcssdk.e

import android.app.NotificationManager
import android.content.Context
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import android.os.Handler

import androidx.appcompat.view.menu.CascadingMenuPopup
import androidx.appcompat.view.menu.CascadingMenuPopup.CascadingMenuInfo
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.view.menu.MenuPresenter
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import androidx.core.os.LocaleListPlatformWrapper

import com.autonavi.base.amap.mapcore.AMapNativeGlOverlayLayer
import com.google.android.gms.common.internal.zzag
import com.google.android.gms.internal.mlkit_vision_barcode.zzcs
import com.google.android.gms.internal.mlkit_vision_barcode.zzpk
import com.google.android.gms.internal.mlkit_vision_barcode.zzsl
import com.google.android.gms.internal.mlkit_vision_barcode.zztx
import com.google.android.gms.internal.mlkit_vision_common.zziv
import com.google.android.gms.internal.mlkit_vision_common.zzla
import com.google.android.gms.internal.mlkit_vision_common.zzmj
import com.google.android.gms.internal.mlkit_vision_common.zzu
import com.google.android.gms.tasks.zzad
import com.heytap.msp.push.callback.IDataMessageCallBackService
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.statis.StatisticUtils
import com.tekartik.sqflite.Database
import com.tekartik.sqflite.SqflitePlugin
import com.tencent.bugly.proguard.at
import com.xiaomi.push.ao
import com.xiaomi.push.o
import com.xiaomi.push.service.am

import dev.steenbakker.mobile_scanner.MobileScannerHandler

import io.flutter.embedding.engine.systemchannels.`RestorationChannel$1`
import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

import xyz.luan.audioplayers.AudioplayersPlugin
import xyz.luan.audioplayers.player.WrappedPlayer

/** Runnable shared by several tasks; the class id selects which one runs. */
class `b$1` : Runnable {
    /**
     * Selects the branch in run. The value fixes how a to d are cast, so an id that does not match
     * the stored objects fails with ClassCastException only when run is called.
     */
    private val `$r8$classId`: Int
    /**
     * These are generic slots whose meaning depends on the class id and on which constructor
     * filled them.
     */
    private val a: Any?
    private val b: Any?
    private val c: Any?
    private val d: Any?

    constructor(
        first: Any?,
        second: Any?,
        eventType: Enum<*>?,
        label: String?,
        classId: Int
    ) {
        // This order suits cases 3 and 4: a is the logger, b the event, c the event type and d the
        // label.
        this.`$r8$classId` = classId
        this.a = first
        this.b = second
        this.c = eventType
        this.d = label
    }

    constructor(
        owner: Any?,
        first: Any?,
        second: Any?,
        third: Any?,
        classId: Int
    ) {
        // Unlike the first constructor, owner goes into d. This matches cases 1, 2 and 5, which
        // read their owner object from d and their inputs from a, b and c.
        this.`$r8$classId` = classId
        this.d = owner
        this.a = first
        this.b = second
        this.c = third
    }

    constructor(
        mediaPlayers: ConcurrentHashMap<*, WrappedPlayer>,
        methodChannel: MethodChannel,
        handler: Handler,
        plugin: AudioplayersPlugin
    ) {
        // This constructor always selects the polling branch. All four references are weak, so a
        // pending repost does not keep the players, channel, handler or plugin reachable.
        this.`$r8$classId` = 6
        this.a = WeakReference(mediaPlayers)
        this.b = WeakReference(methodChannel)
        this.c = WeakReference(handler)
        this.d = WeakReference(plugin)
    }

    override fun run() {
        when (this.`$r8$classId`) {
            0 -> {
                val context = this.b as Context?
                val dataMessage = this.a as DataMessage
                // Any command other than 1 skips cancelling and goes to the callback service in c,
                // which receives the context even when it is null.
                if (dataMessage.getMsgCommand() == 1) {
                    // Command 1: cancel the shown notification and report the event
                    if (context != null) {
                        val statisticsExtra = dataMessage.getStatisticsExtra()
                        val notifyID = dataMessage.getNotifyID()
                        val taskID = dataMessage.getTaskID()
                        (context.getSystemService("notification") as NotificationManager).cancel(notifyID)
                        // The statistics call takes a map from event id to messages, so this
                        // single message is wrapped in a one-element list under its own event id.
                        val hashMap = HashMap<String, ArrayList<DataMessage>>()
                        val arrayList = ArrayList<DataMessage>()
                        arrayList.add(dataMessage)
                        hashMap.put(dataMessage.getEventId(), arrayList)
                        StatisticUtils.statisticEvent(context, hashMap)
                        return
                    }
                    // Without a context, nothing is cancelled or reported.
                    return
                }
                (this.c as IDataMessageCallBackService).processMessage(
                    context,
                    dataMessage
                )
                return
            }
            1 -> {
                // The zza field of the owner held in d is the popup whose close flag is toggled
                // below.
                val triggerView = (this.d as zzad).zza as CascadingMenuPopup
                val menuItemImpl = this.b as MenuItemImpl
                val cascadingMenuInfo = this.a as CascadingMenuInfo?
                if (cascadingMenuInfo != null) {
                    // The flag is raised only for this close and reset straight after, so it
                    // affects just this submenu's close.
                    triggerView.mShouldCloseImmediately = true
                    cascadingMenuInfo.menu.close(false)
                    triggerView.mShouldCloseImmediately = false
                }
                // Only an enabled item with a submenu is performed, with no presenter and flag
                // value 4; otherwise the task ends.
                if (menuItemImpl.isEnabled() && menuItemImpl.hasSubMenu()) {
                    (this.c as MenuBuilder).performItemAction(
                        menuItemImpl,
                        null as MenuPresenter?,
                        4
                    )
                    return
                }
                return
            }
            // a and b are passed as strings and c as an argument array; the call's return value is
            // dropped.
            2 -> {
                (this.d as AMapNativeGlOverlayLayer).getNativeProperties(
                    this.a as String?,
                    this.b as String?,
                    this.c as Array<Any>?
                )
                return
            }
            3 -> {
                val logger = this.a as zztx
                val event = this.b as ao
                val eventType = this.c as zzpk?
                val label = this.d as String?
                val payload = event.a_5 as at
                // The event type is stored on the event's payload before the handler is built.
                payload.s = eventType
                val details = payload.c as zzsl?
                var sourceName = "NA"
                if (details != null) {
                    val candidate = details.zzd
                    if (candidate != null && candidate.isEmpty() == false) {
                        zzag.checkNotNull(candidate)
                        sourceName = candidate
                    }
                }
                // A new handler object is filled on each run and attached to the event as a$1,
                // before the logger's zze receives the event.
                val mobileScannerHandler = MobileScannerHandler()
                mobileScannerHandler.activity = logger.zzc
                mobileScannerHandler.barcodeHandler = logger.zzd
                // Language tags of the system locales, built once and cached
                val treeSet =
                    synchronized(zztx::class.java) {
                        // zztx.zza holds the built list. The lock on zztx's class keeps two runs
                        // from building it at once, and later runs reuse it without reading the
                        // locales again.
                        var cached = zztx.zza
                        if (cached == null) {
                            val locales =
                                ConfigurationCompat.Api24Impl.getLocales(Resources.getSystem().getConfiguration())
                            val related = LocaleListCompat(LocaleListPlatformWrapper(locales))
                            val builder = zzcs()
                            // Tags are added in system locale order; for example, locales en-US
                            // then zh-CN give those two tags in that order.
                            for (index in 0 until related.size()) {
                                builder.`zza$com$google$android$gms$internal$mlkit_vision_barcode$zzco`(
                                    related.mImpl.mLocaleList.get(index).toLanguageTag()
                                )
                            }
                            cached = builder.zzf()
                            zztx.zza = cached
                        }
                        cached
                    }
                mobileScannerHandler.analyzeImageErrorCallback = treeSet
                mobileScannerHandler.methodChannel = true
                mobileScannerHandler.addPermissionListener = sourceName

                mobileScannerHandler.permissions = label
                // The task's string result is used when zzh_2 succeeded; otherwise it falls back
                // to the ML SDK instance id from zzf.
                mobileScannerHandler.analyzeImageSuccessCallback =
                    if (logger.zzh_2.isSuccessful()) {
                        logger.zzh_2.getResult() as String?
                    } else {
                        logger.zzf.getMlSdkInstanceId()
                    }
                mobileScannerHandler.torchStateCallback = 10
                mobileScannerHandler.zoomScaleStateCallback = logger.zzj
                event.`a$1` = mobileScannerHandler
                // The event is handed on only after every handler field has been set.
                logger.zze.zza(event)
                return
            }
            4 -> {
                val logger = this.a as zzmj
                val event = this.b as am
                val eventType = this.c as zziv?
                val label = this.d as String?
                val payload = event.a_5 as o
                // This mirrors case 3, with the same "NA" rule for sourceName, but it omits the
                // checkNotNull step.
                payload.`a$1` = eventType
                val details = payload.a_5 as zzla?
                var sourceName = "NA"
                if (details != null) {
                    val candidate = details.zzd
                    if (candidate != null && candidate.isEmpty() == false) {
                        sourceName = candidate
                    }
                }
                val mobileScannerHandler2 = MobileScannerHandler()
                mobileScannerHandler2.activity = logger.zzc
                mobileScannerHandler2.barcodeHandler = logger.zzd
                // Language tags of the system locales, built once and cached
                val treeSet2 =
                    synchronized(zzmj::class.java) {
                        // zzmj.zza is filled once under the lock on zzmj's class and then reused
                        // on later runs.
                        var cached = zzmj.zza
                        if (cached == null) {
                            val locales2 =
                                ConfigurationCompat.Api24Impl.getLocales(Resources.getSystem().getConfiguration())
                            val related2 = LocaleListCompat(LocaleListPlatformWrapper(locales2))
                            // Tags go into a growable array starting at capacity 4, because the
                            // result is built from an array and a count.
                            var tags = arrayOfNulls<Any>(4)
                            var count = 0
                            for (index in 0 until related2.size()) {
                                val languageTag = related2.mImpl.mLocaleList.get(index).toLanguageTag()
                                val newCount = count + 1
                                val length = tags.size
                                if (length < newCount) {
                                    // Grow the buffer by about half its size
                                    var newLength = length + (length shr 1) + 1
                                    // Example: with 4 slots full, the fifth tag needs 5, and 4 + 2
                                    // + 1 = 7 slots are allocated. The highestOneBit fallback
                                    // applies only when that formula falls short, and the
                                    // Int.MAX_VALUE clamp only when it overflows.
                                    if (newLength < newCount) {
                                        val highestOneBit = Integer.highestOneBit(count)
                                        newLength = highestOneBit + highestOneBit
                                    }
                                    if (newLength < 0) {
                                        newLength = Int.MAX_VALUE
                                    }
                                    // copyOf keeps the existing tags and pads the new slots with
                                    // nulls.
                                    tags = tags.copyOf(newLength)
                                }
                                tags[count] = languageTag
                                count = newCount
                            }
                            // When there are no locales, the shared zzu.zza instance is used
                            // instead of a new zzu.
                            cached = if (count == 0) zzu.zza else zzu(count, tags)
                            zzmj.zza = cached
                        }
                        cached
                    }
                mobileScannerHandler2.analyzeImageErrorCallback = treeSet2
                mobileScannerHandler2.methodChannel = true
                mobileScannerHandler2.addPermissionListener = sourceName

                mobileScannerHandler2.permissions = label
                mobileScannerHandler2.analyzeImageSuccessCallback =
                    if (logger.zzh.isSuccessful()) {
                        logger.zzh.getResult() as String?
                    } else {
                        logger.zzf.getMlSdkInstanceId()
                    }
                mobileScannerHandler2.torchStateCallback = 10
                mobileScannerHandler2.zoomScaleStateCallback = logger.zzj
                event.`a$1` = mobileScannerHandler2
                logger.zze.zza(event)
                return
            }
            5 -> {
                // The open/close lock is held across both steps, so they do not interleave with
                // other code locking SqflitePlugin.openCloseLocker.
                synchronized(SqflitePlugin.openCloseLocker) {
                    val openedDatabase = this.a as Database?
                    if (openedDatabase != null) {
                        // A database in a, if present, goes through the plugin in d before the
                        // file at path b is deleted.
                        SqflitePlugin.`_access$100`(this.d as SqflitePlugin, openedDatabase)
                    }
                    try {
                        // Deletion failures are caught and not rethrown, so the null success reply
                        // below is always sent.
                        SQLiteDatabase.deleteDatabase(File(this.b as String))
                    } catch (e: Exception) {
                        e.toString()
                    }
                }

                (this.c as `RestorationChannel$1`).success(null)
                return
            }
            else -> {
                // This branch is reached for class id 6 and for any id not matched above.
                val audioplayersMap =
                    (this.a as WeakReference<*>).get() as ConcurrentMap<*, WrappedPlayer>?
                val methodChannel =
                    (this.b as WeakReference<*>).get() as MethodChannel?
                val handler =
                    (this.c as WeakReference<*>).get() as Handler?
                val audioplaysPlugin =
                    (this.d as WeakReference<*>).get() as AudioplayersPlugin?
                if (audioplayersMap == null || methodChannel == null || handler == null || audioplaysPlugin == null) {
                    // If any reference has been cleared, polling stops. When the plugin still
                    // exists, its updateRunnable is removed from its handler, and nothing is
                    // reposted.
                    if (audioplaysPlugin == null) return
                    val runnable = audioplaysPlugin.updateRunnable
                    if (runnable == null) return
                    audioplaysPlugin.handler.removeCallbacks(runnable)
                    return
                }
                // Report the position of every playing player; keep polling while any plays
                var isAnyPlaying = false
                for (player in audioplayersMap.values) {
                    // Only players flagged both playing and prepared, whose underlying player
                    // reports actual playback, send a position.
                    if (!player.playing || !player.prepared) continue
                    val activePlayer = player.player
                    if (activePlayer != null && activePlayer.isActuallyPlaying()) {
                        val playerForPosition = player.player
                        val currentPosition =
                            if (player.prepared && playerForPosition != null) playerForPosition.getCurrentPosition() else null
                        val eventHandler = player.eventHandler
                        // A missing position is sent as 0, so the event always carries a value.
                        val position = currentPosition ?: 0
                        eventHandler.success("audio.onCurrentPosition", hashMapOf("value" to position))
                        isAnyPlaying = true
                    }
                }
                // This task reposts itself every 200 ms while any player is playing. Once none
                // are, the plugin's updateRunnable is removed from the plugin's own handler.
                if (isAnyPlaying) {
                    handler.postDelayed(this, 200L)
                } else {
                    val updateRunnable = audioplaysPlugin.updateRunnable
                    if (updateRunnable != null) {
                        audioplaysPlugin.handler.removeCallbacks(updateRunnable)
                    }
                }
                return
            }
        }
    }
}
