/*
 * Runs a countdown with one-second ticks on the main thread and forwards each tick, tagged with a
 * call id, and the final finish to a TimerNotify. start and cancel may be called from any thread:
 * they only log and post doStart or doCancel to a main-looper handler. Because of that, isRunning
 * and countDownTimer are changed only on the main thread, and requests take effect in the order
 * they were posted.
 */
package com.netease.yunxin.kit.call.common;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.alog.ParameterMap;

/** 倒计时 */
public class NECountDownTimer {
  /**
   * One static handler bound to the main looper, shared by every instance.
   */
  private static final Handler handler = new Handler(Looper.getMainLooper());

  private static final String TAG = "NECountDownTimer";

  /** count down notification */
  public interface TimerNotify {
    void onTick(String callId, long millisUntilFinished);

    void onFinish();
  }

  /**
   * True from a start until onFinish or a cancel; it decides whether doStart and doCancel act.
   */
  private boolean isRunning = false;
  private CountDownTimer countDownTimer;

  private void doCancel() {
    if (!isRunning) {
      return;
    }
    isRunning = false;
    if (countDownTimer != null) {
      countDownTimer.cancel();
      ALog.d(TAG, "cancel");
    }
    countDownTimer = null;
  }

  private void doStart(long millisInFuture, TimerNotify notify, String callId) {
    // A start while a countdown is running is ignored, so a new callId or duration does not
    // replace it. Call cancel first; since both are queued in order, cancel followed by start
    // works.
    if (isRunning) {
      return;
    }
    // Clears a timer left behind after a finished countdown before a new one is created.
    if (countDownTimer != null) {
      countDownTimer.cancel();
      ALog.d(TAG, "cancel before start.");
    }
    countDownTimer =
        new CountDownTimer(millisInFuture, 1000L) {
          @Override
          public void onTick(long millisUntilFinished) {
            ALog.d(TAG, "onTick " + millisUntilFinished);
            isRunning = true;
            if (notify != null) {
              notify.onTick(callId, millisUntilFinished);
            }
          }

          @Override
          public void onFinish() {
            ALog.d(TAG, "onFinish");
            // Clearing the flag on finish lets the next start go ahead without a cancel.
            isRunning = false;
            if (notify != null) {
              notify.onFinish();
            }
          }
        };
    countDownTimer.start();
    ALog.d(TAG, "start");
    isRunning = true;
  }

  public void cancel() {
    ALog.d(
        TAG,
        new ParameterMap("cancel")
            .append("isRunning", isRunning)
            .append("countDownTimer", countDownTimer)
            .toValue());
    // If nothing is running when this reaches the main thread, doCancel returns without doing
    // anything.
    handler.post(this::doCancel);
  }

  public void start(String callId, long millisInFuture, TimerNotify notify) {
    ALog.d(
        TAG,
        new ParameterMap("start")
            .append("isRunning", isRunning)
            .append("countDownTimer", countDownTimer)
            .append("callId", callId)
            .append("millisInFuture", millisInFuture)
            .append("notify", notify)
            .toValue());
    handler.post(() -> doStart(millisInFuture, notify, callId));
  }
}
