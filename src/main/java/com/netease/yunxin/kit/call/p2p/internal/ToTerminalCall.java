/*
 * Captures a pending request to end a call: the recorder, the terminal options, signalling extra
 * info and the event type, stamped with its creation time. isValid lets a holder decide later
 * whether the request still applies.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;

final class ToTerminalCall {
  public final P2PInfoRecorder infoRecorder;
  public final TerminalOptions options;
  public final String signalExtraInfo;
  public final V2NIMSignallingEventType eventType;
  public final long logTimestamp;

  public ToTerminalCall(
      P2PInfoRecorder infoRecorder,
      TerminalOptions options,
      String signalExtraInfo,
      V2NIMSignallingEventType eventType) {
    this.infoRecorder = infoRecorder;
    this.options = options;
    this.signalExtraInfo = signalExtraInfo;
    this.eventType = eventType;
    // elapsedRealtime is monotonic and counts deep sleep, so the age in isValid is unaffected by
    // wall-clock changes.
    this.logTimestamp = SystemClock.elapsedRealtime();
  }

  /**
   * True only when both references are set, the recorder still has a non-empty IM channel ID, and
   * no more than wait has passed. The channel ID is read live, so resetting the recorder after
   * creation makes this false. Example: created at 1000 and checked at 3500 with wait 3000 gives
   * an age of 2500, which is valid; checked at 4500 it gives 3500, which is not.
   */
  public boolean isValid(long wait) {
    return infoRecorder != null
        && options != null
        && !TextUtils.isEmpty(infoRecorder.imChannelId())
        && (SystemClock.elapsedRealtime() - logTimestamp <= wait);
  }

  @Override
  public String toString() {
    return "ToTerminalCall{"
        + "infoRecorder="
        + infoRecorder
        + ", options="
        + options
        + ", signalExtraInfo='"
        + signalExtraInfo
        + '\''
        + ", eventType="
        + eventType
        + ", logTimestamp="
        + logTimestamp
        + '}';
  }
}
