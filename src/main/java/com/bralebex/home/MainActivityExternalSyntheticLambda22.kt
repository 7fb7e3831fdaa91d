/*
 * Runnable that reports app download state to Flutter through MainActivity's update channel (kind
 * 0). The fields keep the generic names of the R8-merged class, so the casts in run() must match
 * the constructor. (The merged kind 1, a media3 DefaultAudioSink release, used the library's private
 * members and is not part of this build.)
 */
package com.bralebex.home

import io.flutter.plugin.common.MethodChannel

class MainActivityExternalSyntheticLambda22 : Runnable {
    val kind: Int
    val target: Any?
    val stateOrListener: Any?
    val filePathOrHandler: Any?
    val messageOrConfig: Any?
    val progressOrCondition: Any?

    override fun run() {
        val mainActivity = this.target as MainActivity
        val state = this.stateOrListener as String?
        val progress = this.progressOrCondition as Int?
        val filePath = this.filePathOrHandler as String?
        val message = this.messageOrConfig as String?
        val appUpdateChannel: MethodChannel? = mainActivity.appUpdateChannel
        // If the update channel is not set, the state is silently dropped.
        if (appUpdateChannel != null) {
            // A null progress is sent as 0; state, file path and message are sent as given,
            // including null.
            val intValue = if (progress == null) 0 else progress.toInt()
            appUpdateChannel.invokeMethod("onDownloadState", mapOf(Pair("state", state), Pair("progress", intValue), Pair("filePath", filePath), Pair("message", message)), null)
        }
    }

    constructor(mainActivity: MainActivity, state: String?, progress: Int?, filePath: String?, message: String?) {
        this.kind = 0
        this.target = mainActivity
        this.stateOrListener = state
        this.progressOrCondition = progress
        this.filePathOrHandler = filePath
        this.messageOrConfig = message
    }
}
