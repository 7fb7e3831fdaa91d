/*
 * Bundles a receiver, an extra object and an int into one Runnable so that posted or scheduled
 * work for many unrelated owners can share one class. run switches on classId and casts receiver
 * and argument to the types that branch expects. The branches cover chat-channel retries and ring
 * playback, activity-result dispatch, camera callbacks, media3 listener fan-out, profile-installer
 * diagnostics, NIM mix-push registration, NERtc caption callbacks, group-call callbacks and
 * floating-window touch handling. Fields never change after construction, so each instance repeats
 * one fixed action every time it runs.
 */
package com.bralebex.home

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.media.MediaPlayer

import androidx.activity.`ComponentActivity$activityResultRegistry$1`
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultRegistry
import androidx.appcompat.widget.`Toolbar$3`
import androidx.camera.camera2.internal.CameraBurstCaptureCallback
import androidx.camera.camera2.internal.compat.CameraDeviceCompat.StateCallbackExecutorWrapper
import androidx.media3.common.util.ListenerSet
import androidx.profileinstaller.DeviceProfileWriter
import androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback

import com.netease.lava.nertc.sdk.AbsNERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcAsrCaptionResult
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.mixpush.MixPushService
import com.netease.nimlib.sdk.mixpush.MixPushServiceObserve
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus
import com.netease.yunxin.kit.call.group.NEGroupCallbackMgr
import com.netease.yunxin.kit.call.group.result.BaseActionResult
import com.netease.yunxin.kit.corekit.im2.IMKitClient
import com.netease.yunxin.nertc.ui.floating.DefaultFloatingTouchEventStrategy
import com.netease.yunxin.nertc.ui.floating.FloatingWindowWrapper

import io.flutter.embedding.engine.systemchannels.`RestorationChannel$1`

import java.util.concurrent.CopyOnWriteArraySet

/** Runnable shared by several call sites; [classId] selects the action that [run] performs. */
class ImChatChannelLambda25 : Runnable {
    /**
     * Selects the branch in run. Values 0 to 10 have their own cases, and every other value takes
     * the default branch, including the 11 set by the floating-window constructor.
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

    constructor(intArgument: Int, defaultFloatingTouchEventStrategy: DefaultFloatingTouchEventStrategy, floatingWindowWrapper: FloatingWindowWrapper) {
        // Fixed to 11 so that run reaches the default branch, which passes all three values to the
        // floating-window strategy.
        this.classId = 11
        this.intArgument = intArgument
        this.receiver = defaultFloatingTouchEventStrategy
        this.argument = floatingWindowWrapper
    }

    /**
     * The casts are unchecked, so a call site that pairs a classId with the wrong receiver or
     * argument types fails with ClassCastException when this runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (classId) {
            // Queries again with one fewer retry, so a budget of 3 becomes 2.
            0 -> {
                (receiver as ImChatChannel).queryConversationListWithRetry(argument as `RestorationChannel$1`, intArgument - 1)
            }
            1 -> {
                val componentActivityRegistry = receiver as `ComponentActivity$activityResultRegistry$1`
                val requestCode = intArgument
                val result = (argument as `Toolbar$3`).`this$0`
                // Maps the request code back to its registration key. An unknown code drops the
                // result without any effect.
                val key = componentActivityRegistry.rcToKey[requestCode] as String?
                if (key != null) {
                    val callbackAndContract = componentActivityRegistry.keyToCallback[key] as ActivityResultRegistry.CallbackAndContract<*>?
                    if (callbackAndContract?.callback == null) {
                        componentActivityRegistry.pendingResults.remove(key)
                        componentActivityRegistry.parsedPendingResults[key] = result
                    } else {
                        val activityResultCallback = callbackAndContract.callback as ActivityResultCallback<Any?>
                        // Removing the key from launchedKeys checks that a launch is outstanding
                        // and also means the result is delivered at most once.
                        if (componentActivityRegistry.launchedKeys.remove(key)) {
                            activityResultCallback.onActivityResult(result)
                        }
                    }
                }
            }
            2 -> {
                val componentActivityRegistry2 = receiver as `ComponentActivity$activityResultRegistry$1`
                // Reports the failed IntentSender launch with resultCode 0 (RESULT_CANCELED) and
                // attaches the exception under the SEND_INTENT_EXCEPTION extra.
                componentActivityRegistry2.dispatchResult(intArgument, 0, Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", argument as IntentSender.SendIntentException))
            }
            3 -> {
                ((receiver as CameraBurstCaptureCallback).mCallbackMap as CameraCaptureSession.CaptureCallback).onCaptureSequenceAborted(argument as CameraCaptureSession, intArgument)
            }
            4 -> {
                val stateCallbackExecutorWrapper = receiver as StateCallbackExecutorWrapper
                stateCallbackExecutorWrapper.mWrappedCallback.onError(argument as CameraDevice, intArgument)
            }
            5 -> {
                // The copy-on-write set iterates over a snapshot, so listeners added or removed
                // during dispatch neither throw nor change this pass.
                val it = (receiver as CopyOnWriteArraySet<ListenerSet.ListenerHolder<Any>>).iterator()
                while (it.hasNext()) {
                    val next = it.next()
                    val flag = intArgument
                    val event = argument as ListenerSet.Event<Any>
                    // Released holders are skipped. A flag of -1 records nothing, and
                    // needsIterationFinishedEvent marks the holder as having events to report
                    // later.
                    if (!next.released) {
                        if (flag != -1) {
                            next.flagsBuilder.add(flag)
                        }
                        next.needsIterationFinishedEvent = true
                        event.invoke(next.listener)
                    }
                }
            }
            6 -> {
                val deviceProfileWriter = receiver as DeviceProfileWriter
                (deviceProfileWriter.mDiagnostics as DiagnosticsCallback).onResultReceived(intArgument, argument)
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
                    val create: MediaPlayer? = MediaPlayer.create(context, ringResId)
                    val mediaPlayer: MediaPlayer?
                    if (create != null) {
                        create.setOnCompletionListener(ImChatChannelLambda31(0, imChatChannel))
                        create.start()
                        mediaPlayer = create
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
                        val currentNimAccount2 = NimApplication.currentNimAccount()
                        // Because runCatching is inline, these returns leave run itself. A blank
                        // account or a status other than logged in ends the attempt without
                        // scheduling a retry.
                        if (currentNimAccount2.isBlank() || NimApplication.currentV2LoginStatus() != V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED) {
                            return
                        }
                        val lastMixPushToken = nimApplication.lastMixPushToken
                        // Pairs the account with the last token, or with a placeholder when no
                        // token is known. A match with the last successful key means this pair is
                        // already registered.
                        val registerKey = currentNimAccount2 + "|" + (if (lastMixPushToken.isBlank()) "<unknown-token>" else lastMixPushToken)
                        if (registerKey == nimApplication.lastMixPushRegisterSuccessKey) {
                            return
                        }
                        NIMClient.getService(MixPushService::class.java).registerPush(false).setCallback(NERtcVideoConfig(nimApplication, registerKey, reason, attempt, maskToken, retriesLeft))
                    }
                    // Only a thrown exception leads to a retry, and the delay grows each time:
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
            10 -> {
                NEGroupCallbackMgr.`$r8$lambda$t7y6wgx9HQHJ93tDR1qSvvoIUdw`(receiver as NEGroupCallbackMgr, intArgument, argument as BaseActionResult?)
            }
            else -> {
                DefaultFloatingTouchEventStrategy.`$r8$lambda$f3Q59TWDSj8LuK3HluPdFUlHvQE`(intArgument, receiver as DefaultFloatingTouchEventStrategy, argument as FloatingWindowWrapper)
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
