/*
 * A single Runnable type whose run method picks one of twenty-one actions by classId and applies
 * it to arg, so many call sites can share one class. Cases 0 and 1 forward to the notification
 * centers' public entry points, and the others call into UI, audio, video, database, scanner,
 * Flutter messenger and webview classes. Three cases carry their own loop logic: draining a
 * database's non-transaction queue, running one task from a serial queue and rescheduling, and
 * periodically releasing webview instances whose weak references were cleared. The object passed
 * as arg must match the type the chosen case casts to.
 */
package com.netease.nimlib.v2.notification;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyNotify;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.v2.notification.h;
import com.netease.yunxin.kit.call.common.NECountDownTimer;
import com.netease.yunxin.kit.chatkit.ui.fun.FunAudioRecordDialog;
import com.netease.yunxin.kit.chatkit.ui.fun.page.fragment.FunChatP2PFragment;
import com.netease.yunxin.kit.chatkit.ui.normal.page.fragment.ChatP2PFragment;
import com.netease.yunxin.kit.chatkit.ui.view.media.PhotoView;
import com.netease.yunxin.kit.common.ui.widgets.LongClickableFrameLayout;
import com.netease.yunxin.kit.contactkit.ui.contact.BaseContactFragment;
import com.netease.yunxin.kit.contactkit.ui.fun.userinfo.FunUserInfoActivity;
import com.netease.yunxin.kit.contactkit.ui.search.page.BaseSearchActivity;
import com.netease.yunxin.lite.audio.LavaAudioDeviceManager;
import com.netease.yunxin.lite.video.render.LiteSurfaceView;
import com.netease.yunxin.lite.video.render.LiteTextureView;
import com.tekartik.sqflite.Database;
import com.tekartik.sqflite.operation.QueuedOperation;
import com.xiaomi.push.af;
import com.xiaomi.push.bi$1;

import dev.steenbakker.mobile_scanner.MobileScanner;

import io.flutter.embedding.engine.dart.DartMessenger$SerialTaskQueue;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.plugins.webviewflutter.DownloadListenerHostApiImpl$DownloadListenerImpl$$ExternalSyntheticLambda0;
import io.flutter.plugins.webviewflutter.InstanceManager;
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin$$ExternalSyntheticLambda0;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runnable shared by several callers; classId selects the action run on arg.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * Selects the case in run; any value outside 0 to 19 falls to the default InstanceManager
     * case, so a mismatched id throws ClassCastException unless arg is an InstanceManager.
     */
    public final int classId;
    /**
     * Held as Object and cast in run; its runtime type must match the cast of the case chosen by
     * classId.
     */
    public final Object arg;

    public DispatchRunnable(int classId, Object arg) {
        this.classId = classId;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                LocalConversationNotificationCenter.lambdaNotifyConversationCreated((V2NIMLocalConversation) this.arg);
                return;
            case 1:
                PassthroughNotificationCenter.lambdaNotifyProxyNotify((V2NIMProxyNotify) this.arg);
                return;
            case 2:
                h.$r8$lambda$FnZqIVIoojM02YbmDWl37A3Jkhs((V2NIMTeamJoinActionInfo) this.arg);
                return;
            case 3:
                NECountDownTimer.$r8$lambda$e_7znGjMb1r_H3_2ppqwVcaCxPI((NECountDownTimer) this.arg);
                return;
            case 4:
                FunAudioRecordDialog.$r8$lambda$BqS8QW3Dv1pkb011YHLW1VoFO_c((FunAudioRecordDialog) this.arg);
                return;
            case 5:
                FunChatP2PFragment.$r8$lambda$e1GBIz2MvrjOTxNzpE4nw2zFTYY((FunChatP2PFragment) this.arg);
                return;
            case 6:
                ChatP2PFragment.$r8$lambda$llcCB2LD_aIflxSuNCCdcNl1kvc((ChatP2PFragment) this.arg);
                return;
            case 7:
                PhotoView.$r8$lambda$QYDzdWbBCNMGHu2GqwH4sd4pXMo((PhotoView) this.arg);
                return;
            case 8:
                LongClickableFrameLayout.$r8$lambda$1Lmt4jD6yqzmGPvLOMhzBme0Jrg((LongClickableFrameLayout) this.arg);
                return;
            case 9:
                BaseContactFragment.$r8$lambda$OSqJxwX3c3TtUSmKnNnEup7SRus((BaseContactFragment) this.arg);
                return;
            case 10:
                FunUserInfoActivity.$r8$lambda$WqEkPY1uaTGtF6kUf30ckNU6tU4((FunUserInfoActivity) this.arg);
                return;
            case 11:
                BaseSearchActivity.$r8$lambda$E6Mc_ThuUqbgRpmYXOX42gSZLV4((BaseSearchActivity) this.arg);
                return;
            case 12:
                LavaAudioDeviceManager.$r8$lambda$cNikGs_iB110M5gqyNM8sqol2EQ((LavaAudioDeviceManager) this.arg);
                return;
            case 13:
                ((LiteSurfaceView) this.arg).release();
                return;
            case 14:
                ((LiteTextureView) this.arg).release();
                return;
            case 15:
                // Runs queued operations head first and checks for an open transaction before each
                // one. For example, with three queued operations where the second sets
                // currentTransactionId, the first two run and are removed, then the check returns
                // and the third stays queued.
                Database database = (Database) this.arg;
                ArrayList arrayList = database.noTransactionOperationQueue;
                while (!arrayList.isEmpty()) {
                    if (database.currentTransactionId != null) {
                        return;
                    }
                    ((QueuedOperation) arrayList.get(0)).runnable.run();
                    // Removal comes after the run, so an operation that throws is left at the head
                    // of the list.
                    arrayList.remove(0);
                }
                return;
            case 16:
                ((MobileScanner) this.arg).scannerTimeout = false;
                return;
            case 17:
                //SerialTaskQueue辅助对象
                DartMessenger$SerialTaskQueue aux = (DartMessenger$SerialTaskQueue) this.arg;

                // At most one task is polled per run, so other work on the same executor can
                // interleave between queued tasks.
                Executor executor = aux.executor;
                ConcurrentLinkedQueue queue = aux.queue;
                AtomicBoolean isRunning = aux.isRunning;
                // Check atomically whether callbacks are running.
                if (isRunning.compareAndSet(false, true)) {
                    try {
                        Runnable runnable = (Runnable) queue.poll();
                        if (runnable != null) {
                            runnable.run();
                        }
                    } finally {
                        // The flag is cleared in finally so a throwing task cannot block the queue
                        // for good; if tasks remain, a new runnable with id 17 and the same aux is
                        // submitted and again competes through compareAndSet. A run that loses
                        // compareAndSet does nothing.
                        isRunning.set(false);
                        if (!queue.isEmpty()) {
                            executor.execute(new DispatchRunnable(17, aux));
                        }
                    }
                }
                return;
            case 18:
                ((FlutterLoader) ((bi$1) this.arg).a$1).flutterJNI.prefetchDefaultFontManager();
                return;
            case 19:
                ((PlatformViewsController) this.arg).finishFrame(false);
                return;
            default:
                // Does nothing once hasFinalizationListenerStopped is set. Otherwise each pass
                // empties the reference queue and then reposts itself with id 20 after 3000 ms, so
                // cleanup repeats every three seconds until stopped.
                InstanceManager instanceManager = (InstanceManager) this.arg;
                if (!instanceManager.hasFinalizationListenerStopped) {
                    while (true) {
                        WeakReference weakReference = (WeakReference) instanceManager.referenceQueue.poll();
                        if (weakReference == null) {
                            break;
                        }
                        // Maps a cleared weak reference back to its identifier; a null result
                        // means no identifier is mapped, so no table changes are made and nothing
                        // is sent.
                        Long l = (Long) instanceManager.weakReferencesToIdentifiers.remove(weakReference);
                        if (l != null) {
                            // The identifier is dropped from both the weak and strong tables
                            // before the dispose message goes out.
                            instanceManager.weakInstances.remove(l);
                            instanceManager.strongInstances.remove(l);
                            BinaryMessenger binaryMessenger = (BinaryMessenger) instanceManager.finalizationListener.f$0;
                            DownloadListenerHostApiImpl$DownloadListenerImpl$$ExternalSyntheticLambda0 callback = new DownloadListenerHostApiImpl$DownloadListenerImpl$$ExternalSyntheticLambda0(27);
                            // Sends the identifier, wrapped in a one-element list, through send on
                            // an af built with the finalization listener's messenger, the
                            // JavaObjectFlutterApi.dispose name and a StandardMessageCodec. The
                            // reply is routed to a callback wrapper.
                            new af(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.JavaObjectFlutterApi.dispose", new StandardMessageCodec(), null, 23).send(new ArrayList<>(Collections.singletonList(l)), new WebViewFlutterPlugin$$ExternalSyntheticLambda0(3, callback));
                        }
                    }
                    instanceManager.handler.postDelayed(new DispatchRunnable(20, instanceManager), 3000L);
                }
                return;
        }
    }
}
