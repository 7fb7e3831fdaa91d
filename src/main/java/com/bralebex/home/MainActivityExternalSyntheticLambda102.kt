/*
 * Runnable that carries a target, a long and an argument, and dispatches on an integer kind. Kind
 * 0 reports a screenshot to MainActivity. Kind 1 pushes a video event through the player's
 * analytics collector and listeners. Kinds 2 to 4 forward to RTC callback methods, and any other
 * kind forwards to a static helper. Every branch casts the stored fields to the types that kind
 * expects, so a caller that pairs a kind with the wrong target or argument gets a
 * ClassCastException when the task runs.
 */
package com.bralebex.home

import androidx.camera.camera2.internal.`Camera2CameraInfoImpl$$ExternalSyntheticLambda1`
import androidx.camera.camera2.internal.`ZslControlImpl$$ExternalSyntheticLambda0`
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import com.netease.lava.nertc.sdk.AbsNERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo
import com.netease.nimlib.v2.chatroom.notification.a
import com.netease.yunxin.lite.model.LiteSDKAudioVolumeInfo
import com.xiaomi.push.dc
import java.util.concurrent.CopyOnWriteArraySet

class MainActivityExternalSyntheticLambda102 : Runnable {
    val kind: Int
    val target: Any?
    val number: Long
    val argument: Any?

    constructor(target: Any?, number: Long, argument: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.number = number
        this.argument = argument
    }

    /**
     * Stores the same fields as the constructor above; only the parameter order differs, so either
     * call order can build the same task.
     */
    constructor(target: Any?, argument: Any?, number: Long, kind: Int) {
        this.kind = kind
        this.target = target
        this.argument = argument
        this.number = number
    }

    override fun run() {
        val i = this.kind
        val j = this.number
        val obj = this.argument
        val obj2 = this.target
        when (i) {
            0 -> {
                val activity = obj2 as MainActivity
                val latestImageInfo = obj as MainActivity.LatestImageInfo
                // If the screenshot observer was cleared before this task ran, the report is
                // dropped.
                if (activity.screenshotObserver != null) {
                    activity.notifyScreenshot(j, latestImageInfo.displayName)
                }
            }
            1 -> {
                val componentListener = (obj2 as dc).`a$1` as ExoPlayerImpl.ComponentListener
                Util.SDK_INT
                val impl: ExoPlayerImpl = componentListener.`this$0`
                val analyticsCollector: DefaultAnalyticsCollector = impl.analyticsCollector
                val eventTime: AnalyticsListener.EventTime = analyticsCollector.generateReadingMediaPeriodEventTime()
                analyticsCollector.sendEvent(eventTime, 26, `Camera2CameraInfoImpl$$ExternalSyntheticLambda1`(eventTime, obj, j))
                // Listeners get the extra event only when the argument is the player's current
                // video output; the analytics event above is sent either way.
                if (impl.videoOutput === obj) {
                    impl.listeners.sendEvent(26, `ZslControlImpl$$ExternalSyntheticLambda0`(8))
                }
            }
            2 -> (obj2 as AbsNERtcCallbackEx).onRecvSEIMsg(j, obj as String)
            // The long is narrowed to Int, so values outside the Int range wrap.
            3 -> (obj2 as AbsNERtcCallbackEx).onRemoteAudioVolumeIndication(obj as Array<LiteSDKAudioVolumeInfo>, j.toInt())
            4 -> (obj2 as AbsNERtcCallbackEx).onUserJoined(j, obj as NERtcUserJoinExtraInfo)
            else -> a.`$r8$lambda$UJ6Cvod0crMGHV7Co6kYTLm__pQ`(obj2 as CopyOnWriteArraySet<*>, obj as String, j)
        }
    }
}
