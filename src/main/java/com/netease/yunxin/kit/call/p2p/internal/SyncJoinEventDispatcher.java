/*
 * Defers work that needs a member's account ID until that ID is known. handleSync resolves the RTC
 * uid through P2PInfoRecorder.getAccId and runs the callback at once if that works; otherwise it
 * queues the callback with its uid. sendJoinEvent later drains the queue and resolves each uid
 * again. The queue is a static list shared by every instance and recorder, and only draining or
 * clear empties it.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.alog.ParameterMap;

import java.util.Iterator;
import java.util.LinkedList;

final class SyncJoinEventDispatcher {

  private static final String TAG = "SyncJoinEventDispatcher";
  private static final LinkedList<TargetRunnable> targetList = new LinkedList<>();

  public SyncJoinEventDispatcher() {}

  public static void clear() {
    targetList.clear();
  }

  public static void handleSync(
      @NonNull P2PInfoRecorder infoRecorder,
      long rtcUid,
      @NonNull SyncJoinEventDispatcher.SyncRunnable runnable) {
    ALog.d(
        TAG,
        new ParameterMap("handleSync")
            .append("recorder", infoRecorder)
            .append("rtcUid", rtcUid)
            .append("runnable", runnable)
            .toValue());
    // Guards despite @NonNull; a null argument turns the call into a no-op.
    if (runnable == null || infoRecorder == null) {
      return;
    }
    String accId = infoRecorder.getAccId(rtcUid, true);
    ALog.d(TAG, "handleSync accId is " + accId);

    // A null or empty accId means the uid is not mapped yet, so the callback waits for
    // sendJoinEvent.
    if (TextUtils.isEmpty(accId)) {
      targetList.add(new SyncJoinEventDispatcher.TargetRunnable(runnable, rtcUid));
    } else {
      runnable.run(accId);
    }
  }

  public static void sendJoinEvent(
      @NonNull P2PInfoRecorder infoRecorder, V2NIMSignallingEvent event) {
    ALog.d(
        TAG,
        new ParameterMap("sendJoinEvent")
            .append("recorder", infoRecorder)
            .append("event", event)
            .toValue());
    // The event is only null-checked and logged; resolution uses the recorder's member map.
    if (event == null || infoRecorder == null) {
      return;
    }
    // drains the queue: each poll removes the head, hasNext re-checks the remaining size
    Iterator<TargetRunnable> iterator = targetList.iterator();
    while (iterator.hasNext()) {
      SyncJoinEventDispatcher.TargetRunnable targetRunnable = targetList.poll();

      // Entries with a null callback or uid 0 are logged and discarded, since poll has already
      // removed them.
      if (targetRunnable == null
          || targetRunnable.runnable == null
          || targetRunnable.rtcUid == 0) {
        ALog.e(
            TAG,
            new ParameterMap("sendJoinEvent-error")
                .append("target", targetRunnable)
                .toValue());
        continue;
      }

      String accId = infoRecorder.getAccId(targetRunnable.rtcUid, true);
      // Stops draining at the first uid that still has no account. That entry has already been
      // removed, and later entries stay queued for the next call.
      if (TextUtils.isEmpty(accId)) {
        ALog.e(
            TAG, new ParameterMap("sendJoinEvent-error").append("accId", accId).toValue());
        return;
      }
      targetRunnable.runnable.run(accId);
    }
  }

  public interface SyncRunnable {
    void run(@Nullable String accId);
  }

  /**
   * Pairs a pending callback with the RTC uid it waits on.
   */
  public static class TargetRunnable {
    @NonNull final SyncJoinEventDispatcher.SyncRunnable runnable;
    final long rtcUid;

    public TargetRunnable(@NonNull SyncJoinEventDispatcher.SyncRunnable runnable, long rtcUid) {
      this.runnable = runnable;
      this.rtcUid = rtcUid;
    }

    @Override
    public String toString() {
      return "TargetRunnable{" + "runnable=" + runnable + ", rtcUid=" + rtcUid + '}';
    }
  }
}
