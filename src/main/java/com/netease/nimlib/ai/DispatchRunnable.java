/*
 * A single Runnable type that serves many unrelated deferred actions: classId picks the action and
 * target is the one object it works on. run() switches on classId, casts target to the type that
 * case expects and performs one short step. The steps include notifying AI, chatroom and
 * conversation listeners, counting down video sink flushes, delivering Lottie results, adjusting
 * views and polling foreground state. Both fields are final, so an instance repeats the same
 * action every time it runs. The caller must pair each classId with a target of the matching type,
 * or the cast throws ClassCastException when the runnable executes.
 */
package com.netease.nimlib.ai;

import android.app.ActivityManager;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat$Api23Impl;
import androidx.customview.widget.ViewDragHelper;
import androidx.media3.exoplayer.video.CompositingVideoSinkProvider;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.utils.Logger;
import com.airbnb.lottie.utils.Utils;
import com.autonavi.aps.amapapi.utils.f;
import com.bralebex.home.ChatSettingsActivity;
import com.bralebex.home.NimApplication;
import com.google.android.gms.common.api.internal.zacv;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.ClearTextEndIconDelegate;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.RadialViewGroup;
import com.huawei.agconnect.config.impl.b;
import com.huawei.hms.aaid.HmsInstanceId;
import com.netease.lava.webrtc.ForegroundMonitor$Observer;
import com.netease.lava.webrtc.TextureBufferImpl;
import com.netease.nimlib.chatroom.event.ChatroomEventDispatcher;
import com.netease.nimlib.task.NimTaskDispatcher;
import com.netease.nimlib.push.dispatch.PushMessageDispatcher;
import com.netease.nimlib.push.net.lbs.LbsRequestTask;
import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.netease.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelCallResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelStreamCallResult;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;

import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the case in run(). Values 0 through 28 have their own cases, and any other value
     * falls to the default conversation notification.
     */
    public final int classId;
    /**
     * The action's sole argument. Its required type depends on classId, and it is not checked
     * until run() casts it.
     */
    public final Object target;

    public DispatchRunnable(int i, Object obj) {
        this.classId = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int id = this.classId;
        Object obj = this.target;
        switch (id) {
            // Cases 0 and 17 hand the result to NIMAINotificationCenter entry points. Those entry
            // points loop over the registered listeners on whichever thread runs this.
            case 0:
                NIMAINotificationCenter.$r8$lambda$TSEfQKHRoHNzIuzo2DpmxUkm7_c((NIMAIModelCallResult) obj);
                return;
            case 1:
                CompositingVideoSinkProvider compositingVideoSinkProvider = (CompositingVideoSinkProvider) obj;
                // Each run consumes one pending flush, and only the run that brings the count to
                // exactly zero flushes the frame render control. For example, a count of 2 needs
                // two runs, and the second run flushes. Dropping below zero means more runs than
                // scheduled flushes, so it throws with the negative count as the message.
                int remaining = compositingVideoSinkProvider.pendingFlushCount - 1;
                compositingVideoSinkProvider.pendingFlushCount = remaining;
                if (remaining <= 0) {
                    if (remaining < 0) {
                        throw new IllegalStateException(String.valueOf(compositingVideoSinkProvider.pendingFlushCount));
                    }
                    compositingVideoSinkProvider.videoFrameRenderControl.flush();
                    return;
                }
                return;
            case 2:
                Utils.closeQuietly((ByteArrayInputStream) obj);
                return;
            case 3:
                // Does nothing when the task has no result yet. If the result holds a value, every
                // success listener receives the composition. Otherwise every failure listener
                // receives the exception, or a warning is logged if none are registered. Both
                // listener lists are copied under the task's lock before the loop, so a listener
                // that adds or removes listeners during its callback does not disturb the
                // iteration.
                LottieTask lottieTask = (LottieTask) obj;
                int failureIndex = 0;
                LottieResult lottieResult = lottieTask.result;
                if (lottieResult != null) {
                    LottieComposition lottieComposition = lottieResult.value;
                    if (lottieComposition != null) {
                        synchronized (lottieTask) {
                            ArrayList successListeners = new ArrayList(lottieTask.successListeners);
                            int successCount = successListeners.size();
                            for (int successIndex = 0; successIndex < successCount; successIndex++) {
                                ((LottieListener) successListeners.get(successIndex)).onResult(lottieComposition);
                            }
                        }
                        return;
                    }
                    Throwable exception = lottieResult.exception;
                    synchronized (lottieTask) {
                        ArrayList failureListeners = new ArrayList(lottieTask.failureListeners);
                        if (failureListeners.isEmpty()) {
                            Logger.warning("Lottie encountered an error but no failure listener was added:", exception);
                            return;
                        }
                        int failureCount = failureListeners.size();
                        while (failureIndex < failureCount) {
                            ((LottieListener) failureListeners.get(failureIndex)).onResult(exception);
                            failureIndex++;
                        }
                        return;
                    }
                }
                return;
            case 4:
                ((Function2) obj).invoke(null, new IllegalStateException("相机已关闭"));
                return;
            case 5:
                View view = (EditText) obj;
                int clinit = ChatSettingsActivity.$r8$clinit;
                view.requestFocus();
                return;
            case 6:
                NimApplication nimApplication = (NimApplication) obj;
                boolean sdkInited = NimApplication.nimSdkInited;
                try {
                    // Reads client/app_id from a b instance built over the application and trims
                    // it. Only a non-empty id leads to a token request from HmsInstanceId with the
                    // HCM scope, and that token is passed to NimApplication.maskToken. Any error,
                    // including one from the token request, is swallowed, so failures here do not
                    // propagate out of run().
                    String string = new b(nimApplication, null, new HashMap(), new ArrayList()).getString("client/app_id");
                    String appId = StringsKt.trim(string != null ? string : "").toString();
                    if (appId.length() != 0) {
                        NimApplication.maskToken(HmsInstanceId.getInstance(nimApplication).getToken(appId, "HCM"));
                        return;
                    }
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            case 7:
                ((CarouselLayoutManager) obj).requestLayout();
                return;
            case 8:
                View focusView = (View) obj;
                // Looks up InputMethodManager from the view's own context and asks it to show the
                // soft keyboard for this view.
                ContextCompat$Api23Impl.getSystemService(focusView.getContext(), InputMethodManager.class).showSoftInput(focusView, 1);
                return;
            case 9:
                zacv settleTask = (zacv) obj;
                // Resets zab first. While the drag helper is still settling, it schedules another
                // settle step toward the target state held in zac. Once settling stops and the
                // sheet is still in state 2, it commits zac as the sheet's state. Otherwise it
                // does nothing.
                settleTask.zab = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) settleTask.zaa;
                ViewDragHelper viewDragHelper = sideSheetBehavior.viewDragHelper;
                if (viewDragHelper != null && viewDragHelper.continueSettling()) {
                    settleTask.continueSettlingToState(settleTask.zac);
                    return;
                } else if (sideSheetBehavior.state == 2) {
                    sideSheetBehavior.setStateInternal(settleTask.zac);
                    return;
                } else {
                    return;
                }
            case 10:
                ((ClearTextEndIconDelegate) obj).animateIcon(true);
                return;
            case 11:
                DropdownMenuEndIconDelegate dropdownMenuEndIconDelegate = (DropdownMenuEndIconDelegate) obj;
                // Syncs the end icon's checked state and dropdownPopupDirty with whether the popup
                // is showing, so both read true while the popup is open and false after it closes.
                boolean isPopupShowing = dropdownMenuEndIconDelegate.autoCompleteTextView.isPopupShowing();
                dropdownMenuEndIconDelegate.setEndIconChecked(isPopupShowing);
                dropdownMenuEndIconDelegate.dropdownPopupDirty = isPopupShowing;
                return;
            case 12:
                ((TextInputLayout) obj).editText.requestLayout();
                return;
            case 13:
                ((RadialViewGroup) obj).updateLayoutParams();
                return;
            case 14:
                // Polls foreground state and then re-posts itself. An importance of 100 sets the
                // flag. Observers are told only when the flag differs from the stored h_3, which
                // is updated before they are called. Observers are copied from c into d under lock
                // b and then called outside that lock, and d is cleared afterwards for the next
                // poll.
                f monitor = (f) obj;
                // The foreground check is skipped when the process state cannot be read.
                checkForeground:
                {
                    try {
                        ActivityManager.getMyMemoryState((ActivityManager.RunningAppProcessInfo) monitor.e);
                    } catch (Throwable ignored) {
                        break checkForeground;
                    }
                    boolean foreground = false;
                    if (((ActivityManager.RunningAppProcessInfo) monitor.e).importance == 100) {
                        foreground = true;
                    }
                    if (foreground != monitor.h_3) {
                        monitor.h_3 = foreground;
                        synchronized (monitor.b) {
                            ((LinkedList) monitor.d).addAll((LinkedList) monitor.c);
                        }
                        Iterator it = ((LinkedList) monitor.d).iterator();
                        while (it.hasNext()) {
                            ((ForegroundMonitor$Observer) it.next()).onForegroundChanged(foreground);
                        }
                        ((LinkedList) monitor.d).clear();
                    }
                }
                // Rescheduling runs even when the memory-state read failed. Removing pending
                // callbacks before postDelayed keeps at most one queued copy of g_3. Polling
                // therefore repeats every 1000 ms while a_4 is non-null, and a null handler ends
                // the cycle.
                synchronized (monitor.b) {
                    DispatchRunnable dispatchRunnable = (DispatchRunnable) monitor.g_3;
                    Handler handler = (Handler) monitor.a_4;
                    if (handler != null) {
                        handler.removeCallbacks(dispatchRunnable);
                        ((Handler) monitor.a_4).postDelayed(dispatchRunnable, 1000L);
                    }
                }
                return;
            case 15:
                ((CountDownLatch) obj).countDown();
                return;
            case 16:
                ((TextureBufferImpl) obj).release();
                return;
            case 17:
                NIMAINotificationCenter.$r8$lambda$0uPUwDfMXNwk7LLcdWkJyAS_vKs((NIMAIModelStreamCallResult) obj);
                return;
            case 18:
                // Cases 18 through 27 forward the target to entry points on the owning dispatcher,
                // task or notification center types. Cases 26 and 27 pass V2 AI results, while
                // cases 0 and 17 pass the older result types.
                ChatroomEventDispatcher.$r8$lambda$vCTXXO1sSpHvQY4RXlnnA8L9nW4((ChatroomEventDispatcher) obj);
                return;
            case 19:
                NimTaskDispatcher.$r8$lambda$sm0EPeoxqZ_LlcWNHHyEO_X6Gnc((NimTaskDispatcher) obj);
                return;
            case 20:
                ((com.netease.nimlib.taskqueue.NimTaskQueue) obj).execute();
                return;
            case 21:
                PushMessageDispatcher.$r8$lambda$TjEW1_C_5mf3c16GnRNdWWGrPn0((com.netease.nimlib.push.dispatch.PushMessage) obj);
                return;
            case 22:
                com.netease.nimlib.push.net.SocketClient.$r8$lambda$fxrZyN28dyx6zF9erDFW394WsT8((com.netease.nimlib.push.net.SocketClient) obj);
                return;
            case 23:
                LbsRequestTask.$r8$lambda$Ksu7Y__wvK3LqPs27RgKsuEEHjs((LbsRequestTask) obj);
                return;
            case 24:
                com.netease.nimlib.session.event.SessionEventTask.$r8$lambda$WiY_O9Gcg2QGpWxrvfNLiAe0wfI((com.netease.nimlib.session.event.SessionEventTask) obj);
                return;
            case 25:
                com.netease.nimlib.v2.chatroom.event.V2ChatroomEventHandler.$r8$lambda$a_Zf87s1Cy5NZMuf_4GYdUB2Nxw((com.netease.nimlib.v2.chatroom.event.V2ChatroomEventHandler) obj);
                return;
            case 26:
                com.netease.nimlib.v2.notification.AINotificationCenter.$r8$lambda$Cb18qFBdQS7__AgkNQtxtvwaMKY((V2NIMAIModelCallResult) obj);
                return;
            case 27:
                com.netease.nimlib.v2.notification.AINotificationCenter.$r8$lambda$Qbj8Tkj2g_camiOQp_WTvrZbA84((V2NIMAIModelStreamCallResult) obj);
                return;
            case 28:
                com.netease.nimlib.v2.notification.ConversationGroupNotificationCenter.$r8$lambda$cnJNzL9TUTH6qlQ0tmpSGfSF10A((String) obj);
                return;
            // Any classId not listed lands here, including negative values and values above 28, so
            // the target must then be a V2NIMConversation.
            default:
                com.netease.nimlib.v2.notification.ConversationNotificationCenter.$r8$lambda$Jhk8HgmAdFkCJlZZeEPzWrInuBo((V2NIMConversation) obj);
                return;
        }
    }
}
