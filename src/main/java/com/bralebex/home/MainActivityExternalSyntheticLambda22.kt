/*
 * Runnable with two jobs chosen by constructor. Kind 1 releases an AudioTrack off the caller's
 * thread and then settles the shared release bookkeeping in DefaultAudioSink. Kind 0 reports app
 * download state to Flutter through MainActivity's update channel. Fields are reused by both kinds
 * with different types, so each constructor fixes the kind and the casts in run() must match it.
 */
package com.bralebex.home

import android.media.AudioTrack
import android.os.Handler
import androidx.appcompat.widget.`Toolbar$3`
import androidx.camera.core.`Preview$$ExternalSyntheticLambda1`
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.extractor.VorbisUtil
import io.flutter.plugin.common.MethodChannel

class MainActivityExternalSyntheticLambda22 : Runnable {
    val kind: Int
    val target: Any?
    val stateOrListener: Any?
    val filePathOrHandler: Any?
    val messageOrConfig: Any?
    val progressOrCondition: Any?

    constructor(audioTrack: AudioTrack, listener: `Toolbar$3`?, handler: Handler, config: AudioSink.AudioTrackConfig, mode: VorbisUtil.Mode) {
        this.kind = 1
        this.target = audioTrack
        this.stateOrListener = listener
        this.filePathOrHandler = handler
        this.messageOrConfig = config
        this.progressOrCondition = mode
    }

    override fun run() {
        if (this.kind != 0) {
            val audioTrack = this.target as AudioTrack
            val releaseListener = this.stateOrListener as `Toolbar$3`?
            val handler = this.filePathOrHandler as Handler
            // In kind 1 the last field is used as a condition: opening it at the end releases
            // whoever waits on it.
            val config = this.messageOrConfig as AudioSink.AudioTrackConfig
            val finished = this.progressOrCondition as VorbisUtil.Mode
            try {
                // Flush and release sit inside try so that the finally block runs even if either
                // call throws.
                audioTrack.flush()
                audioTrack.release()
            } finally {
                // The listener is notified only if its handler's thread still runs; posting to a
                // dead looper would be lost.
                if (releaseListener != null && handler.looper.thread.isAlive) {
                    handler.post(`Preview$$ExternalSyntheticLambda1`(21, releaseListener, config))
                }
                finished.open()
                synchronized(DefaultAudioSink.releaseExecutorLock) {
                    // The count is decremented under the shared lock; the release that brings it
                    // to zero shuts down the executor and clears it, so the next release must
                    // create a new one.
                    if (--DefaultAudioSink.pendingReleaseCount == 0) {
                        DefaultAudioSink.releaseExecutor.shutdown()
                        DefaultAudioSink.releaseExecutor = null
                    }
                }
            }
            return
        }
        val mainActivity = this.target as MainActivity
        val str = this.stateOrListener as String?
        val num = this.progressOrCondition as Int?
        val str2 = this.filePathOrHandler as String?
        val str3 = this.messageOrConfig as String?
        val appUpdateChannel: MethodChannel? = mainActivity.appUpdateChannel
        // If the update channel is not set, the state is silently dropped.
        if (appUpdateChannel != null) {
            // A null progress is sent as 0; state, file path and message are sent as given,
            // including null.
            val intValue = if (num == null) 0 else num.toInt()
            appUpdateChannel.invokeMethod("onDownloadState", mapOf(Pair("state", str), Pair("progress", intValue), Pair("filePath", str2), Pair("message", str3)), null)
        }
    }

    constructor(mainActivity: MainActivity, str: String?, num: Int?, str2: String?, str3: String?) {
        this.kind = 0
        this.target = mainActivity
        this.stateOrListener = str
        this.progressOrCondition = num
        this.filePathOrHandler = str2
        this.messageOrConfig = str3
    }
}
