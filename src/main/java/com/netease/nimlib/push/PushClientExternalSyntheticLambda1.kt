/*
 * Lets one Runnable type carry deferred work for many unrelated components, including camera
 * sessions, CameraX surface processing, emoji font loading, fragment effects, media playback and
 * RTSP setup, EGL rendering and messaging SDK callbacks. Each instance holds three untyped
 * captured values and an integer id. run switches on the id and casts the values to the types that
 * branch expects, so whoever builds an instance must pair the id with the matching argument order
 * and types, or run fails with ClassCastException. Ids 0 to 28 have their own branches, and every
 * other value falls to the LiteSurfaceView call.
 */
package com.netease.nimlib.push

import android.content.ContentValues
import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.net.Uri
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.camera.camera2.internal.compat.ApiCompat
import androidx.camera.core.DynamicRange
import androidx.camera.core.`Preview$$ExternalSyntheticLambda1`
import androidx.camera.core.impl.utils.executor.SequentialExecutor
import androidx.camera.core.impl.utils.futures.ListFuture
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.SurfaceEdge
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.`EmojiCompatInitializer$BackgroundDefaultLoader$1`
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.SpecialEffectsController
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.media3.exoplayer.MediaPeriodQueue
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.rtsp.RtpDataChannel
import androidx.media3.exoplayer.rtsp.RtpDataLoadable
import androidx.media3.exoplayer.rtsp.RtspMediaPeriod
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import com.bralebex.home.`AndroidBeautyCamera$createCaptureSession$1`
import com.bralebex.home.AndroidBeautyPreview
import com.bralebex.home.ImChatChannel
import com.bralebex.home.`ImChatChannel$requestColleagueJudgeAndPlay$1$1`
import com.bralebex.home.MainActivity
import com.bralebex.home.`MainActivity$$ExternalSyntheticApiModelOutline3`
import com.google.android.gms.internal.mlkit_vision_barcode.zzno
import com.google.common.collect.ImmutableList
import com.netease.lava.nertc.sdk.AbsNERtcCallbackEx
import com.netease.lava.webrtc.EglBase
import com.netease.lava.webrtc.EglBase10Impl
import com.netease.lava.webrtc.JniCommon
import com.netease.lava.webrtc.RendererCommon
import com.netease.lava.webrtc.SurfaceEglRenderer
import com.netease.nimlib.database.DatabaseCallback
import com.netease.nimlib.database.DatabaseManager
import com.netease.nimlib.push.net.lbs.LbsAddress
import com.netease.nimlib.push.net.lbs.LbsClient
import com.netease.nimlib.push.protocol.login.LoginData
import com.netease.nimlib.report.EventReporter
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomStatus
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType
import com.netease.nimlib.v2.chatroom.notification.V2NIMChatroomNotificationCenter
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper
import com.netease.nimlib.v2.notification.SettingNotificationCenter
import com.netease.yunxin.kit.call.group.NEGroupCallbackMgr
import com.netease.yunxin.kit.common.ui.utils.ToastUtils
import com.netease.yunxin.lite.video.render.LiteSurfaceView
import com.tencent.bugly.proguard.at
import com.xiaomi.push.o
import io.flutter.plugins.imagepicker.ImagePickerCache
import unnamed.`WakelockPlusApi$Companion$$ExternalSyntheticOutline0`
import java.nio.ByteBuffer
import java.util.Objects
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runnable shared by several captured lambdas; the class id selects which body runs
 * with the three captured values.
 */
class PushClientExternalSyntheticLambda1(
    @JvmField val `f$0`: Any?,
    @JvmField val `f$1`: Any?,
    @JvmField val `f$2`: Any?,
    @JvmField val `$r8$classId`: Int
) : Runnable {

    /**
     * The generic casts in branches 2, 4, 12 and 13 cannot be checked at runtime, so a wrong
     * element type surfaces only later, where the value is actually used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Non-null casts (as T) throw on a null field, while nullable casts (as T?) pass null on
        // to the callee, so which fields may be null differs from branch to branch.
        when (`$r8$classId`) {
            // Passes the client, login info and login data unchanged to the static helper on
            // PushClient, which holds the actual work.
            0 -> PushClient.`$r8$lambda$OdJDBtPt_x9K_1yEqnAtqyaYHVY`(`f$0` as PushClient?, `f$1` as LoginInfo?, `f$2` as LoginData?)
            1 -> {
                // The callback's `this$0` is passed on as the session StateCallback, so
                // onSurfacePrepared reaches it together with the session and the prepared surface.
                val sessionCallback = `f$0` as `AndroidBeautyCamera$createCaptureSession$1`
                val session = `f$1` as CameraCaptureSession?
                val surface = `f$2` as Surface?
                ApiCompat.Api23Impl.onSurfacePrepared(sessionCallback.`this$0` as CameraCaptureSession.StateCallback?, session, surface)
            }
            2 -> {
                // The future and its completer are wrapped in another Runnable and queued on
                // parentExecutor instead of being handled on the current thread.
                val parentExecutor = `f$0` as SequentialExecutor
                val future = `f$1` as ListFuture<*>?
                val completer = `f$2` as CallbackToFutureAdapter.Completer<Any?>?
                parentExecutor.execute(`Preview$$ExternalSyntheticLambda1`(13, future, completer))
            }
            3 -> {
                val processor = `f$0` as DefaultSurfaceProcessor
                val callback = `f$1` as Runnable
                val errorRunnable = `f$2` as Runnable
                // Exactly one of the two Runnables runs: callback when mIsReleased is true,
                // errorRunnable otherwise.
                if (processor.mIsReleased) {
                    callback.run()
                } else {
                    errorRunnable.run()
                }
            }
            4 -> {
                val processor = `f$0` as DefaultSurfaceProcessor
                val dynamicRange = `f$1` as DynamicRange?
                val completer2 = `f$2` as CallbackToFutureAdapter.Completer<Void>
                // Nothing is rethrown: a RuntimeException from renderer init fails the future
                // through the completer, and success completes it with null because its type is
                // Void.
                try {
                    processor.mGlRenderer.init(dynamicRange)
                    completer2.set(null)
                } catch (e: RuntimeException) {
                    completer2.setException(e)
                }
            }
            // Hands the surface edge and the map entry to createAndSendSurfaceOutput on the
            // captured object.
            5 -> (`f$0` as o).createAndSendSurfaceOutput(`f$1` as SurfaceEdge?, `f$2` as Map.Entry<*, *>?)
            6 -> {
                val cache = `f$0` as ImagePickerCache
                val fontRequestCallback = `f$1` as zzno
                val singleThreadExecutor = `f$2` as ThreadPoolExecutor
                // Every failure goes to fontRequestCallback.onFailed, after which the executor is
                // shut down. That covers a missing font provider, a metadata loader that is not a
                // FontRequestMetadataLoader (ClassCastException) and an error thrown from load.
                try {
                    val config: EmojiCompat.Config? = DefaultEmojiCompatConfig.create(cache.context)
                    if (config == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val metadataLoader = config.mMetadataLoader as FontRequestEmojiCompatConfig.FontRequestMetadataLoader
                    // The loader is pointed at singleThreadExecutor, under its own lock, before
                    // load is called, so the load started just below already sees that executor.
                    synchronized(metadataLoader.mLock) {
                        metadataLoader.mExecutor = singleThreadExecutor
                    }
                    config.mMetadataLoader.load(`EmojiCompatInitializer$BackgroundDefaultLoader$1`(fontRequestCallback, singleThreadExecutor))
                } catch (throwable: Throwable) {
                    fontRequestCallback.onFailed(throwable)
                    singleThreadExecutor.shutdown()
                }
            }
            7 -> {
                val container = `f$0` as ViewGroup
                val view = `f$1` as View?
                val animationEffect = `f$2` as DefaultSpecialEffectsController.AnimationEffect
                // The container's transition for the view is ended first, and only then is the
                // effect marked complete on the operation that owns its animation info.
                container.endViewTransition(view)
                animationEffect.animationInfo.operation.completeEffect(animationEffect)
            }
            8 -> {
                val inOperation = `f$0` as SpecialEffectsController.FragmentStateManagerOperation
                val outOperation = `f$1` as SpecialEffectsController.FragmentStateManagerOperation
                val transitionEffect = `f$2` as DefaultSpecialEffectsController.TransitionEffect
                val inFragment = inOperation.fragment
                val outFragment = outOperation.fragment
                val isPop = transitionEffect.isPop
                if (isPop) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
            }
            9 -> {
                val queue = `f$0` as MediaPeriodQueue
                val mediaPeriodBuilder = `f$1` as ImmutableList.Builder<*>
                val mediaPeriodId = `f$2` as MediaSource.MediaPeriodId?
                val analyticsCollector = queue.analyticsCollector
                // An immutable copy of the built list is stored in s. Only when the list has at
                // least one element are its first id stored in w_2 and mediaPeriodId in x, and in
                // that case a null mediaPeriodId makes requireNonNull throw.
                val list = mediaPeriodBuilder.build()
                val mediaPeriodQueueTracker: at = analyticsCollector.mediaPeriodQueueTracker
                val player = analyticsCollector.player
                // A missing player fails here, before the tracker is touched, rather than later at
                // the ExoPlayerImpl cast.
                Objects.requireNonNull(player)
                mediaPeriodQueueTracker.s = ImmutableList.copyOf(list)
                if (!list.isEmpty()) {
                    mediaPeriodQueueTracker.w_2 = list[0] as MediaSource.MediaPeriodId?
                    Objects.requireNonNull(mediaPeriodId)
                    mediaPeriodQueueTracker.x = mediaPeriodId
                }
                // u is computed only while it is still null, from the player, s, w_2 and c; an
                // existing value is kept as it is.
                if (mediaPeriodQueueTracker.u as MediaSource.MediaPeriodId? == null) {
                    mediaPeriodQueueTracker.u = at.findCurrentPlayerMediaPeriodInQueue(
                        player,
                        mediaPeriodQueueTracker.s as ImmutableList<*>?,
                        mediaPeriodQueueTracker.w_2 as MediaSource.MediaPeriodId?,
                        mediaPeriodQueueTracker.c as Timeline.Period?
                    )
                }
                // The timeline refresh runs last, once the fields above are settled, and the
                // player must be an ExoPlayerImpl or the cast throws.
                mediaPeriodQueueTracker.updateMediaPeriodTimelines((player as ExoPlayerImpl).getCurrentTimeline())
            }
            10 -> {
                val loadable = `f$0` as RtpDataLoadable
                val transport = `f$1` as String?
                val rtpDataChannel = `f$2` as RtpDataChannel
                // The loadable's event listener must carry the RtpLoadInfo in its `f$0`, and that
                // info's outer RtspMediaPeriod receives the setup results below.
                val loadInfo = loadable.eventListener.`f$0` as RtspMediaPeriod.RtpLoadInfo
                val rtspMediaPeriod = loadInfo.`this$0`
                // The transport string is recorded whatever kind of channel this is.
                loadInfo.transport = transport
                val interleavedBinaryDataListener = rtpDataChannel.getInterleavedBinaryDataListener()
                // A non-null interleaved listener means RTP data travels inside the RTSP
                // connection, so the listener is registered under the channel's local port and the
                // period is flagged as using RTP over TCP.
                if (interleavedBinaryDataListener != null) {
                    val rtspClient = rtspMediaPeriod.rtspClient
                    val localPort = rtpDataChannel.getLocalPort()
                    rtspClient.messageChannel.interleavedBinaryDataListeners.put(localPort, interleavedBinaryDataListener)
                    rtspMediaPeriod.isUsingRtpTcp = true
                }
                // maybeSetupTracks runs in both cases, after the transport and any interleaved
                // listener are in place.
                rtspMediaPeriod.maybeSetupTracks()
            }
            11 -> {
                // The window index and period id come from the dispatcher, so the listener hears
                // of the format change for that dispatcher's window and period.
                val dispatcher = `f$0` as DrmSessionEventListener.EventDispatcher
                val eventListener = `f$1` as MediaSourceEventListener
                val mediaLoadDataForHandler = `f$2` as MediaLoadData?
                eventListener.onDownstreamFormatChanged(dispatcher.windowIndex, dispatcher.mediaPeriodId, mediaLoadDataForHandler)
            }
            // Both branches call a two-argument function with a value and a Throwable; 13
            // additionally requires the value to be an AndroidBeautyPreview.
            12 -> (`f$0` as Function2<Any?, Throwable?, Any?>).invoke(`f$1`, `f$2` as Throwable?)
            13 -> (`f$0` as Function2<AndroidBeautyPreview?, Throwable?, Any?>).invoke(`f$1` as AndroidBeautyPreview?, `f$2` as Throwable?)
            14 -> {
                val channel = `f$0` as ImChatChannel
                val accId = `f$1` as String?
                val accName = `f$2` as String?
                val methodChannel = channel.methodChannel
                // Without a method channel the colleague ringtone plays at once. With one, the
                // other side is asked through isColleagueSender with accId and accName, and the
                // reply handler built from channel and accId decides what follows.
                if (methodChannel == null) {
                    channel.playChatRing(channel.colleagueChatRingtone)
                } else {
                    methodChannel.invokeMethod(
                        "isColleagueSender",
                        mapOf("accId" to accId, "accName" to accName),
                        `ImChatChannel$requestColleagueJudgeAndPlay$1$1`(channel, accId)
                    )
                }
            }
            15 -> {
                val activity = `f$0` as MainActivity
                val image = `f$1` as MainActivity.WechatShareImage?
                val uri = `f$2` as Uri?
                runCatching {
                    // runCatching swallows any exception from the share call, so the temp image
                    // cleanup below runs whether or not sharing succeeded.
                    `MainActivity$$ExternalSyntheticApiModelOutline3`.m(activity, activity.wechatPackage, uri)
                }
                MainActivity.cleanupWechatShareTempFile(image)
            }
            // Forwards both strings, in order, to onLabFeatureCallback.
            16 -> (`f$0` as AbsNERtcCallbackEx).onLabFeatureCallback(`f$1` as String?, `f$2` as String?)
            17 -> {
                val renderer = `f$0` as SurfaceEglRenderer
                val context = `f$1` as EglBase.Context?
                val configAttributes = `f$2` as IntArray?
                try {
                    // A null context creates an EglBase10Impl with no parent; otherwise
                    // EglBase.create shares the given context.
                    if (context == null) {
                        renderer.`logD$1`("EglBase10.create context")
                        renderer.eglBase = EglBase10Impl(null, configAttributes)
                    } else {
                        renderer.`logD$1`("EglBase.create shared context")
                        renderer.eglBase = EglBase.create(context, configAttributes)
                    }
                } catch (e: Exception) {
                    // On failure the same choice is retried with EglBase.CONFIG_PLAIN in place of
                    // the caller's attributes. Only if that also throws is eglBase set to null and
                    // the error logged.
                    try {
                        if (context == null) {
                            renderer.`logD$1`("EglBase10.create new context")
                            renderer.eglBase = EglBase10Impl(null, EglBase.CONFIG_PLAIN)
                        } else {
                            renderer.`logD$1`("EglBase.create new shared context")
                            renderer.eglBase = EglBase.create(context, EglBase.CONFIG_PLAIN)
                        }
                    } catch (e1: Exception) {
                        renderer.eglBase = null
                        val errorMessage = "EglBase create context exception: " + e1.message
                        renderer.logE(errorMessage)
                        val renderErrorMessage = `WakelockPlusApi$Companion$$ExternalSyntheticOutline0`.m(renderer.name, StringBuilder(), errorMessage)
                        // The render error is reported to rendererEvents only when one is set;
                        // otherwise it is just logged.
                        val rendererEvents: View? = renderer.rendererEvents
                        if (rendererEvents != null) {
                            (rendererEvents as RendererCommon.RendererEvents).onRenderError(renderErrorMessage)
                        }
                    }
                }
                // renderUtil.create runs on every path, including the one where eglBase ended up
                // null.
                renderer.renderUtil.create()
            }
            18 -> {
                // The three captured buffers are released through JniCommon.nativeFreeByteBuffer
                // one after another, in field order, each exactly as captured.
                val byteBuffer1 = `f$0` as ByteBuffer?
                val byteBuffer2 = `f$1` as ByteBuffer?
                val byteBuffer3 = `f$2` as ByteBuffer?
                JniCommon.nativeFreeByteBuffer(byteBuffer1)
                JniCommon.nativeFreeByteBuffer(byteBuffer2)
                JniCommon.nativeFreeByteBuffer(byteBuffer3)
            }
            // Ids 19 to 28 do no work here: each passes its three fields unchanged and in order to
            // a static helper on the named class.
            19 -> DatabaseManager.`$r8$lambda$5p_stjugvp3YyKr9J9jj1dXGu3o`(`f$0` as Context?, `f$1` as String?, `f$2` as DatabaseCallback?)
            // Arrays are passed by reference, so the helper writes into the same Boolean array its
            // creator still holds.
            20 -> LbsClient.`$r8$lambda$7nX1jIsqeCeIul8MRZhrr6VgjeU`(`f$0` as String?, `f$1` as LbsClient.Callback?, `f$2` as Array<Boolean?>?)
            21 -> EventReporter.`$r8$lambda$ybUqtlbXs8o6_H3NPMaVBudhcD0`(`f$0` as EventReporter?, `f$1` as String?, `f$2` as String?)
            22 -> EventReporter.`$r8$lambda$mJ4Rs9xLVnlKgGGLCZxVRfmdr3o`(`f$0` as EventReporter?, `f$1` as String?, `f$2` as LbsAddress.Type?)
            // The captured CopyOnWriteArraySet is the live set, so the helper sees its contents at
            // run time, not at capture time.
            23 -> V2NIMChatroomNotificationCenter.`$r8$lambda$mLmstVLevpC1SLeSvbjpEuJd_Nw`(`f$0` as CopyOnWriteArraySet<*>?, `f$1` as V2NIMChatroomStatus?, `f$2` as V2NIMError?)
            24 -> V2NIMChatroomNotificationCenter.`$r8$lambda$s7aU8sTfBlBr4k8pfk9d7lg_68M`(`f$0` as CopyOnWriteArraySet<*>?, `f$1` as V2NIMChatroomMemberRole?, `f$2` as V2NIMChatroomMember?)
            25 -> V2ConversationDBHelper.`$r8$lambda$y_wSto_tOgWJNWR3tbUsNCXVcwo`(`f$0` as V2ConversationDBHelper?, `f$1` as String?, `f$2` as ContentValues?)
            26 -> SettingNotificationCenter.`$r8$lambda$3rhLhy4Mth_wwC4SFDAw_gV6be4`(`f$0` as String?, `f$1` as V2NIMTeamType?, `f$2` as V2NIMTeamMessageMuteMode?)
            27 -> NEGroupCallbackMgr.`$r8$lambda$Q9F3iVlcLFtD9bDNGpzYHZQEglI`(`f$0` as NEGroupCallbackMgr?, `f$1` as String?, `f$2` as List<*>?)
            // The else branch below catches every id outside 0 to 28, negatives included, and
            // casts the fields as LiteSurfaceView arguments.
            28 -> ToastUtils.`$r8$lambda$hhvkBWzCs9_suefSbByqiccnqkA`(`f$0` as Context?, `f$1` as String?, `f$2` as Array<Any?>?)
            else -> LiteSurfaceView.`$r8$lambda$Bv53UhI_yRPnTuTu2a6j1mB2du8`(`f$0` as LiteSurfaceView?, `f$1` as EglBase.Context?, `f$2` as RendererCommon.RendererEvents?)
        }
    }
}
