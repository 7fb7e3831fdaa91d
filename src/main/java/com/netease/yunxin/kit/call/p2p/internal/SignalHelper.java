/*
 * The 1:1 engine's signalling over the IM SDK's V2 signalling service, for the recorder's call:
 * call (the room, with the invite's extension: kit version, RTC channel name, call id and the
 * app's extras), accept with or without joining, cancel, reject, close and control. Each answer
 * goes to the observer (which may be null) as a CommonResult: 200 with the data, or the IM code.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PControlInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PCustomInfo;

import java.util.List;

/**
 * Builds each V2 signalling request from the P2PInfoRecorder's current state and sends it on the
 * IM SDK's signalling service, so the recorder must already hold what a step reads: call needs the
 * peer account and request id, and every later step also needs the channel id. cancel and reject
 * come in two forms: one takes ready params, the other builds them from a reason code and extra
 * text wrapped into a hangup extension. All sends share the success and failure adapters, which
 * turn the SDK's two callbacks into one CommonResult for the observer.
 */
final class SignalHelper {
  private static final String TAG = "SignalHelper";

  private SignalHelper() {}

  static void call(
      P2PInfoRecorder recorder,
      V2NIMSignallingPushConfig pushConfig,
      NEResultObserver<CommonResult<V2NIMSignallingCallResult>> observer) {
    // accept, joinAndAccept, cancel and reject all read the same recorder.imInfo.requestId, so the
    // request id must not change between the call and those answers to it.
    V2NIMSignallingCallParams params =
        new V2NIMSignallingCallParams(
            recorder.otherUser.accId,
            recorder.imInfo.requestId,
            TypeConvertor.toChannelType(recorder.callType()));
    // This extension is rebuilt from the recorder on each call, so it carries whatever version,
    // channel name, call id and extras the recorder holds at send time.
    params.setServerExtension(
        P2PCustomInfo.instance()
            .version(recorder.version)
            .channelName(recorder.rtcInfo.channelName)
            .callId(recorder.callId)
            .globalExtra(recorder.imInfo.globalExtraCopy)
            .extraInfo(recorder.imInfo.extraInfo)
            .toJson());
    params.setPushConfig(pushConfig);
    params.setRtcParams(recorder.rtcInfo.requestForChannelInfo);
    // The V2NIMSignallingCallResult reaches the observer as the data of a 200 result.
    service().call(params, success(observer), failure(observer));
  }

  /**
   * A single callSetup request both accepts and joins, and its setup result is the data; accept
   * below only accepts the invite and hands back no data.
   */
  static void joinAndAccept(
      P2PInfoRecorder recorder,
      NEResultObserver<CommonResult<V2NIMSignallingCallSetupResult>> observer) {
    V2NIMSignallingCallSetupParams params =
        new V2NIMSignallingCallSetupParams(
            recorder.imInfo.channelId, recorder.otherUser.accId, recorder.imInfo.requestId);
    service().callSetup(params, success(observer), failure(observer));
  }

  static void accept(P2PInfoRecorder recorder, NEResultObserver<CommonResult<Void>> observer) {
    V2NIMSignallingAcceptInviteParams params =
        new V2NIMSignallingAcceptInviteParams(
            recorder.imInfo.channelId, recorder.otherUser.accId, recorder.imInfo.requestId);
    service().acceptInvite(params, success(observer), failure(observer));
  }

  static void cancel(
      P2PInfoRecorder recorder,
      int reasonCode,
      String extraInfo,
      NEResultObserver<CommonResult<Void>> observer) {
    // The hangup reason and extra text travel in the server extension, and offline delivery
    // follows the recorder's configInfo.enableSignalOffline.
    cancel(
        new V2NIMSignallingCancelInviteParams.Builder(
                recorder.imInfo.channelId, recorder.otherUser.accId, recorder.imInfo.requestId)
            .offlineEnabled(recorder.configInfo.enableSignalOffline)
            .serverExtension(hangupExtension(recorder, reasonCode, extraInfo))
            .build(),
        observer);
  }

  /**
   * Sends the params exactly as given; nothing from the recorder is added.
   */
  static void cancel(
      V2NIMSignallingCancelInviteParams params, NEResultObserver<CommonResult<Void>> observer) {
    service().cancelInvite(params, success(observer), failure(observer));
  }

  static void reject(
      P2PInfoRecorder recorder,
      int reasonCode,
      String extraInfo,
      NEResultObserver<CommonResult<Void>> observer) {
    reject(
        new V2NIMSignallingRejectInviteParams.Builder(
                recorder.imInfo.channelId, recorder.otherUser.accId, recorder.imInfo.requestId)
            .offlineEnabled(recorder.configInfo.enableSignalOffline)
            .serverExtension(hangupExtension(recorder, reasonCode, extraInfo))
            .build(),
        observer);
  }

  static void reject(
      V2NIMSignallingRejectInviteParams params, NEResultObserver<CommonResult<Void>> observer) {
    service().rejectInvite(params, success(observer), failure(observer));
  }

  /**
   * Only the channel id names the room, and signalExtra goes raw rather than wrapped in
   * P2PCustomInfo, unlike the extensions that cancel and reject build.
   */
  static void close(
      P2PInfoRecorder recorder, String signalExtra, NEResultObserver<CommonResult<Void>> observer) {
    service()
        .closeRoom(
            recorder.imInfo.channelId,
            recorder.configInfo.enableSignalOffline,
            signalExtra,
            success(observer),
            failure(observer));
  }

  /**
   * The control goes to the peer in the current channel as the JSON of controlInfo.
   */
  static void control(
      P2PInfoRecorder recorder,
      P2PControlInfo controlInfo,
      NEResultObserver<CommonResult<Void>> observer) {
    service()
        .sendControl(
            recorder.imInfo.channelId,
            recorder.otherUser.accId,
            controlInfo.toJson(),
            success(observer),
            failure(observer));
  }

  /** No event is taken by the helper itself: the engine handles them all. */
  static boolean handleOnlineEvent(V2NIMSignallingEvent event) {
    return false;
  }

  /**
   * Offline events are likewise never consumed here: the result is always false, whatever the list
   * holds.
   */
  static boolean handleOffLineEvents(List<V2NIMSignallingEvent> events) {
    return false;
  }

  /**
   * Unlike the call extension, this one carries no kit version, channel name or call id: only the
   * global extra copy, the reason code and the extra text.
   */
  private static String hangupExtension(P2PInfoRecorder recorder, int reasonCode, String extraInfo) {
    return P2PCustomInfo.instance()
        .globalExtra(recorder.imInfo.globalExtraCopy)
        .hangupReasonCode(reasonCode)
        .extraInfo(extraInfo)
        .toJson();
  }

  private static V2NIMSignallingService service() {
    return NIMClient.getService(V2NIMSignallingService.class);
  }

  /**
   * A null observer is allowed, and the success is then dropped; otherwise the result is code 200
   * with message "success" and the SDK's data as its payload.
   */
  private static <T> V2NIMSuccessCallback<T> success(NEResultObserver<CommonResult<T>> observer) {
    return data -> {
      if (observer != null) {
        observer.onResult(new CommonResult<>(200, "success", null, data));
      }
    };
  }

  /**
   * The error is logged even when no observer is given; the result then carries the IM error's
   * code and description and no data.
   */
  private static <T> V2NIMFailureCallback failure(NEResultObserver<CommonResult<T>> observer) {
    return error -> {
      ALog.e(TAG, "signalling failed: " + error);
      if (observer != null) {
        observer.onResult(new CommonResult<>(error.getCode(), error.getDesc()));
      }
    };
  }
}
