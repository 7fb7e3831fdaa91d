/*
 * Bundles a receiver, an extra object and an int into one Runnable so that posted or scheduled
 * work for many unrelated owners can share one class. run switches on classId and casts receiver
 * and argument to the types that branch expects. Kinds 0 and 7 are the chat channel's
 * conversation-list retry and ring playback, kind 8 NIM mix-push registration for NimApplication,
 * kind 9 NERtc's caption callback. (The merged kinds 1-6, activity-result
 * dispatch, camera, media3 and profile-installer callbacks, used AndroidX's private or anonymous
 * members, and kinds 10 and 11, group-call and floating-window callbacks, `$r8$lambda$` statics that
 * no library has: they are not part of this build.) Fields never change after construction, so
 * each instance repeats one fixed action every time it runs.
 */
package com.bralebex.home

import android.content.Context
import android.media.MediaPlayer
import com.netease.lava.nertc.sdk.AbsNERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcAsrCaptionResult
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.mixpush.MixPushService
import com.netease.nimlib.sdk.mixpush.MixPushServiceObserve
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus
import com.netease.yunxin.kit.corekit.im2.IMKitClient
import io.flutter.plugin.common.MethodChannel

/** Runnable shared by several call sites; [classId] selects the action that [run] performs. */
class ImChatChannelLambda25 : Runnable {
    /**
     * Selects the branch in run; a value without a case in this build does nothing.
     */
    @JvmField val classId: Int
    /**
     * Its meaning depends on classId: a retry budget (0, 8), a request code (1, 2), a sequence id
     * or error code (3, 4), an event flag where -1 means none (5), a result code (6) or a raw ring
     * resource id (7).
     */
    @JvmField val intArgument: Int
    @JvmField val receiver: Any?
    @JvmField val argument: Any?

    /**
     * The casts are unchecked, so a call site that pairs a classId with the wrong receiver or
     * argument types fails with ClassCastException when this runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (classId) {
            // Queries again with one fewer retry, so a budget of 3 becomes 2.
            0 -> {
                (receiver as ImChatChannel).queryConversationListWithRetry(argument as MethodChannel.Result, intArgument - 1)
            }
            7 -> {
                val imChatChannel = receiver as ImChatChannel
                val context = argument as Context
                val ringResId = intArgument
                try {
                    // Stops and releases any earlier ring first, so two rings never overlap and
                    // the old player's resources are freed.
                    val chatRingPlayer = imChatChannel.chatRingPlayer
                    if (chatRingPlayer != null) {
                        chatRingPlayer.stop()
                    }
                    val chatRingPlayer2 = imChatChannel.chatRingPlayer
                    if (chatRingPlayer2 != null) {
                        chatRingPlayer2.release()
                    }
                    // MediaPlayer.create returns null when the resource can't be prepared.
                    // chatRingPlayer then becomes null, and the next run has nothing to stop.
                    val player: MediaPlayer? = MediaPlayer.create(context, ringResId)
                    val mediaPlayer: MediaPlayer?
                    if (player != null) {
                        player.setOnCompletionListener(ImChatChannelLambda31(0, imChatChannel))
                        player.start()
                        mediaPlayer = player
                    } else {
                        mediaPlayer = null
                    }
                    imChatChannel.chatRingPlayer = mediaPlayer
                } catch (e: Exception) {
                }
            }
            8 -> {
                val nimApplication = receiver as NimApplication
                val reason = argument as String
                val retriesLeft = intArgument
                if (nimApplication.isMainProcess()) {
                    val result = runCatching {
                        val maskToken = NimApplication.maskToken(NimApplication.currentNimAccount())
                        NimApplication.currentNimStatusForLog()
                        // The attempt number rises as the budget falls: retriesLeft 5 gives
                        // attempt 1, and retriesLeft 0 gives attempt 6.
                        val attempt = 6 - retriesLeft
                        IMKitClient.hasLogin()
                        // The flag ensures the token observer is added only once per
                        // NimApplication.
                        if (!nimApplication.mixPushTokenObserverRegistered) {
                            NIMClient.getService(MixPushServiceObserve::class.java).observeMixPushToken(nimApplication.mixPushTokenObserver, true)
                            nimApplication.mixPushTokenObserverRegistered = true
                        }
                        val account = NimApplication.currentNimAccount()
                        // Because runCatching is inline, these returns leave run itself. A blank
                        // account or a status other than logged in ends the attempt without
                        // scheduling a retry.
                        if (account.isBlank() || NimApplication.currentV2LoginStatus() != V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED) {
                            return
                        }
                        val lastMixPushToken = nimApplication.lastMixPushToken
                        // Pairs the account with the last token, or with a placeholder when no
                        // token is known. A match with the last successful key means this pair is
                        // already registered.
                        val registerKey = account + "|" + (if (lastMixPushToken.isBlank()) "<unknown-token>" else lastMixPushToken)
                        if (registerKey == nimApplication.lastMixPushRegisterSuccessKey) {
                            return
                        }
                        NIMClient.getService(MixPushService::class.java).registerPush(false).setCallback(NimApplicationMixPushRegisterCallback(nimApplication, registerKey, reason, attempt, maskToken, retriesLeft))
                    }
                    // Here only a thrown exception leads to a retry (a refused registration
                    // retries from its callback), and the delay grows each time:
                    // retriesLeft 5 reschedules with 4 after 1500 ms, and retriesLeft 1
                    // reschedules with 0 after 7500 ms.
                    if (result.exceptionOrNull() != null && retriesLeft > 0) {
                        nimApplication.scheduleMixPushRegister(retriesLeft - 1, (6 - retriesLeft) * 1500L, reason)
                    }
                }
            }
            9 -> {
                val rtcCallback = receiver as AbsNERtcCallbackEx
                rtcCallback.onAsrCaptionResult(argument as Array<NERtcAsrCaptionResult>, intArgument)
            }
        }
    }

    /**
     * Both general constructors set the same four fields and differ only in parameter order.
     */
    constructor(receiver: Any?, intArgument: Int, argument: Any?, classId: Int) {
        this.classId = classId
        this.receiver = receiver
        this.intArgument = intArgument
        this.argument = argument
    }

    constructor(receiver: Any?, argument: Any?, intArgument: Int, classId: Int) {
        this.classId = classId
        this.receiver = receiver
        this.argument = argument
        this.intArgument = intArgument
    }
}
