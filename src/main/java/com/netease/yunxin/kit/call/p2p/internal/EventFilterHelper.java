/*
 * Remembers signalling events that were already handled so repeats can be dropped.
 * canFilterSameEvent returns true when an earlier event with the same type, channel id and
 * operator account is on record; otherwise it records the new event and returns false. Both
 * methods are synchronized on the class around one static list, and reset empties that list.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.yunxin.kit.alog.ALog;

import java.util.ArrayList;
import java.util.List;

final class EventFilterHelper {

  private final static String TAG = "EventFilterHelper";

  /**
   * Grows by one entry for each event that is not filtered; only reset removes entries.
   */
  private final static List<V2NIMSignallingEvent> handledIMEventList = new ArrayList<>();

  /**
   * Example: a first event of type T on channel c by account a returns false and is stored; a
   * second one with the same T, c and a returns true and is not stored again.
   */
  public synchronized static boolean canFilterSameEvent(V2NIMSignallingEvent event) {
    if (event == null) {
      ALog.d(TAG, "canFilterSameEvent, event is null. - true");
      // A null event, or one without channel info, counts as filterable and is never recorded.
      return true;
    }
    V2NIMSignallingChannelInfo baseInfo = event.getChannelInfo();
    if (baseInfo == null) {
      ALog.d(TAG, "canFilterSameEvent, baseInfo is null. - true");
      return true;
    }
    String operatorAccount = event.getOperatorAccountId();
    String channelId = baseInfo.getChannelId();
    V2NIMSignallingEventType type = event.getEventType();
    boolean isSame = false;
    for (V2NIMSignallingEvent handledEvent : handledIMEventList) {
      if (handledEvent == null) {
        continue;
      }
      V2NIMSignallingChannelInfo handledChannel = handledEvent.getChannelInfo();
      if (handledChannel == null) {
        continue;
      }
      // These checks test the incoming type, not the stored one, so join and control events skip
      // every entry, always return false and are always added.
      if (type == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_JOIN) {
        continue;
      }
      if (type == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CONTROL) {
        continue;
      }
      if (handledEvent.getEventType() != type) {
        continue;
      }
      // TextUtils.equals treats two null ids as equal, so events that lack a channel or operator
      // id still match each other.
      if (TextUtils.equals(channelId, handledChannel.getChannelId())) {
        if (TextUtils.equals(operatorAccount, handledEvent.getOperatorAccountId())) {
          isSame = true;
          break;
        }
      }
    }
    if (!isSame) {
      handledIMEventList.add(event);
    }

    ALog.d(TAG, "canFilterSameEvent,  handlingEventType is " + type + ".- " + isSame);
    return isSame;
  }

  public synchronized static void reset() {
    handledIMEventList.clear();
  }
}
