/*
 * Runs one-to-one audio and video calls by combining IM signalling, through SignalHelper and
 * NimSignallingWrapper, with an RTC channel driven through a CallExtension, and tracks at most one
 * call at a time in the shared P2PInfoRecorder. An outgoing call goes call → SignalHelper.call →
 * onCallResult → joinRtc (at once or on the accept event). An incoming call goes signalling
 * listener → handleIMEvent → handleInviteEvent, then accept → doActionAfterAccept → joinRtc; the
 * remote RTC join marks it connected. Every ending funnels into terminal, which picks cancel,
 * reject or close from the state, leaves RTC and resets, queueing failed signalling for replay
 * after the next login. setup must run first because most paths use rtcCallExtension and context
 * directly.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import android.content.Context;
import android.text.TextUtils;

import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginListener;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.kit.call.R;
import com.netease.yunxin.kit.call.common.NECallExtensionMgr;
import com.netease.yunxin.kit.call.common.NECountDownTimer;
import com.netease.yunxin.kit.call.common.NimSignallingWrapper;
import com.netease.yunxin.kit.call.group.NEGroupCall;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.extra.DefaultNERecordProvider;
import com.netease.yunxin.kit.call.p2p.extra.NECallLocalActionMgr;
import com.netease.yunxin.kit.call.p2p.model.NECallConfig;
import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallPushConfig;
import com.netease.yunxin.kit.call.p2p.model.NECallType;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.kit.call.p2p.model.NERecord;
import com.netease.yunxin.kit.call.p2p.model.NERecordProvider;
import com.netease.yunxin.kit.call.p2p.model.NESetupConfig;
import com.netease.yunxin.kit.call.p2p.param.NECallParam;
import com.netease.yunxin.kit.call.p2p.param.NEHangupParam;
import com.netease.yunxin.kit.call.p2p.param.NESwitchParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PControlInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PCustomInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.ToBeCancelledInfo;
import com.netease.yunxin.nertc.nertcvideocall.model.CallExtension;
import com.netease.yunxin.nertc.nertcvideocall.model.NERtcEventNotify;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallEventReporter;
import com.netease.yunxin.nertc.nertcvideocall.utils.GsonUtils;
import com.netease.yunxin.nertc.nertcvideocall.utils.InfoFilterUtils;
import com.netease.yunxin.nertc.nertcvideocall.utils.NetworkUtils;
import com.netease.yunxin.nertc.nertcvideocall.utils.ReflectUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Its state (recorder, timer, queues, flags) is shared by public API calls, the signalling and
 * login listeners, the RTC notify bridge and countdown timer callbacks; every one of these reads
 * recorder.currentState to decide whether it may act.
 */
public class NECallEngineImpl extends NECallEngine {

  private static final String TAG = "NECallEngineImpl";

  public static final String CURRENT_VERSION = "3.5.5";

  /**
   * Compared verbatim with a reject event's server extension in handleRejectEvent; an extension
   * equal to this string is treated exactly like hangup reason 3, a busy rejection.
   */
  private static final String BUSY_LINE = "601";

  // 参数
  private final P2PInfoRecorder recorder = new P2PInfoRecorder();
  // 数据监控
  private final CallEventReporter.CallKitCommonEvent connectRateData =
      new CallEventReporter.CallKitCommonEvent();

  /**
   * Fans call events out to the delegates added through addCallDelegate; it is also handed to the
   * call extension in setup, and cleared in destroy only after the final teardown has run.
   */
  private final NECallEngineDelegateMgr delegateMgr = new NECallEngineDelegateMgr();

  /**
   * Single countdown for either side, started once an outgoing call has a channel or an invite is
   * taken as current; it is cancelled on remote RTC join, on every reset and on destroy, and its
   * finish ends the call as a timeout.
   */
  private final NECountDownTimer timer = new NECountDownTimer();

  /**
   * Receives call records through notifyRecord; setCallRecordProvider can replace it, and a null
   * provider makes notifyRecord drop every record.
   */
  private NERecordProvider recordProvider = new DefaultNERecordProvider();

  /**
   * Cancel, reject or close requests that failed. Each entry carries a cloned recorder, so the
   * replay in loginListener still targets the ended call's channel even if a newer call is current
   * by then.
   */
  private final Queue<ToTerminalCall> toBeClosedChannelQueue = new LinkedList<>();

  /**
   * Call ids that may still produce one onCallEnd. notifyCallEnd removes the id and stays silent
   * when it was absent, so delegates see at most one end per call. Ids are added when a call is
   * placed and when any invite arrives, and the set is emptied by destroy.
   */
  private final HashSet<String> callEndFlagSet = new HashSet<>();

  /**
   * Set when an outgoing call is hung up before signalling has returned a channel id, so no cancel
   * can be sent yet; onCallResult later matches it by call id, cancels the new channel with it and
   * clears it.
   */
  private ToBeCancelledInfo toBeCancelledInfo;

  /**
   * Assigned in setup, from the config or from NECallExtensionMgr. Most methods call it without
   * checking for null, so setup must run before any call, accept, switch or view method.
   */
  private CallExtension rtcCallExtension;

  /**
   * Application context kept by setup; in this class it is read only to build the localized push
   * title, content and display name, so getPushConfig needs setup to have run.
   */
  private Context context;

  /**
   * Bridges RTC engine callbacks into the handle* methods of this class; setup registers it on the
   * call extension through configNotify.
   */
  private final NERtcEventNotify notify =
      new NERtcEventNotify() {

        @Override
        public void notifyDisconnected(int reason) {
          handleDisconnected(reason);
        }

        @Override
        public void notifyFirstAudioFrameDecoded(long uid) {
          handleRtcFirstAudioFrameDecoded(uid);
        }

        @Override
        public void notifyFirstVideoFrameDecoded(long uid) {
          handleFirstVideoFrameDecoded(uid);
        }

        @Override
        public void notifyJoinChannel(int resultCode, long cid, long elapsed) {
          handleJoinChannel(resultCode, cid, elapsed);
        }

        @Override
        public void notifyLeaveChannel(int reason) {
          handleLeaveChannel(reason);
        }

        @Override
        public void notifySdkInitFailed() {
          handleSdkInitFailed();
        }

        @Override
        public void notifyUserJoined(long uid) {
          handleUserJoined(uid);
        }

        @Override
        public void notifyUserLeave(long uid, int reason) {
          handleUserLeave(uid, reason);
        }
      };

  /**
   * Registered in preInit and removed in destroy. Online and offline events are offered to
   * SignalHelper first and reach handleIMEvent only when it declines them; events from this
   * account's other clients are handled in place.
   */
  private final V2NIMSignallingListener signallingListener =
      new V2NIMSignallingListener() {

        @Override
        public void onMultiClientEvent(V2NIMSignallingEvent event) {
          ALog.i(TAG, "otherClientEvent :" + event.getEventType().name());
          V2NIMSignallingEventType eventType = event.getEventType();
          V2NIMSignallingChannelInfo channelInfo = event.getChannelInfo();
          // Events naming another channel are ignored. An event with no channel info skips this
          // filter, so its type alone decides what happens.
          if (channelInfo != null
              && !TextUtils.equals(recorder.imChannelId(), channelInfo.getChannelId())) {
            ALog.i(
                TAG,
                "filter otherClientEvent event. Current im channelId is"
                    + " "
                    + recorder.imChannelId()
                    + ", receive im channelId is "
                    + channelInfo.getChannelId());
            return;
          }
          switch (eventType) {
            // Another client of the same account answered or declined the invitation, so this
            // client ends its copy locally: nothing is signalled and leaveRtc is not called.
            // notifyCallEnd reads recorder.callId, so it has to run before resetState resets the
            // recorder.
            case V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT:
              notifyCallEnd(18, "had be accepted by other");
              resetState();
              break;
            case V2NIM_SIGNALLING_EVENT_TYPE_REJECT:
              notifyCallEnd(17, "had be rejected by other");
              resetState();
              break;
            default:
              break;
          }
        }

        @Override
        public void onOnlineEvent(V2NIMSignallingEvent event) {
          // When SignalHelper reports the event as handled, this engine neither updates state nor
          // notifies delegates for it.
          if (SignalHelper.handleOnlineEvent(event)) {
            ALog.w(TAG, "onlineObserver: this event is handled by SignalHelper");
            return;
          }
          handleIMEvent(event);
        }

        @Override
        public void onOfflineEvent(List<V2NIMSignallingEvent> offlineEvents) {
          if (SignalHelper.handleOffLineEvents(offlineEvents)) {
            ALog.w(TAG, "offlineObserver: this events are handled by SignalHelper");
            return;
          }
          // An empty or null batch after SignalHelper declines it is simply ignored.
          if (offlineEvents != null && !offlineEvents.isEmpty()) {
            handleOfflineEvents(offlineEvents);
          }
        }

        @Override
        public void onSyncRoomInfoList(List<V2NIMSignallingRoomInfo> roomInfoList) {}
      };

  /**
   * Replays failed teardown signalling after a fresh login, and ends the current call when this
   * client is kicked offline.
   */
  private final V2NIMLoginListener loginListener =
      new V2NIMLoginListener() {

        @Override
        public void onLoginStatus(V2NIMLoginStatus status) {
          // Only the logged-in status triggers a replay; all other statuses, and an empty queue,
          // return without work.
          if (status == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED) {
            if (toBeClosedChannelQueue.isEmpty()) {
              return;
            }
            // Drains the whole queue in one pass: each entry is polled exactly once, and entries
            // that fail isValid with the configured timeout are dropped rather than kept for a
            // later login.
            while (!toBeClosedChannelQueue.isEmpty()) {
              ToTerminalCall value = toBeClosedChannelQueue.poll();
              if (value != null && value.isValid(recorder.configInfo.timeout)) {
                P2PInfoRecorder tmpRecorder = value.infoRecorder;
                TerminalOptions tmpOption = value.options;
                String extraInfo = value.signalExtraInfo;
                ALog.w(TAG, "handle terminal event. ChannelId is " + tmpRecorder.imChannelId() + ", event is" + " " + value);
                // Replays use the recorder clone taken when the teardown started, and pass a null
                // callback, so a second failure is not queued again; recordToTerminalInfo is only
                // reached from the result callbacks of terminal's paths.
                if (value.eventType
                    == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE) {
                  SignalHelper.cancel(tmpRecorder, tmpOption.reasonCode, tmpOption.extraInfo, null);
                } else if (value.eventType
                    == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_REJECT) {
                  SignalHelper.reject(tmpRecorder, tmpOption.reasonCode, tmpOption.extraInfo, null);
                } else if (value.eventType
                    == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CLOSE) {
                  // Close uses the stored signalling extra string, while cancel and reject rebuild
                  // theirs from the stored options' reason code and extra info.
                  SignalHelper.close(tmpRecorder, extraInfo, null);
                }
              } else {
                ALog.w(TAG, "handle terminal event. filter, invalid.");
              }
            }
          }
        }

        @Override
        public void onLoginFailed(V2NIMError error) {}

        @Override
        public void onKickedOffline(V2NIMKickedOfflineDetail detail) {
          // Ends the current call with 8 as both the reason sent to the peer and the code used for
          // the end notification; the state check is off, so this runs in any state, idle
          // included.
          terminal(recorder.callId, 8, 8, "user had been kicked off.");
        }

        @Override
        public void onLoginClientChanged(V2NIMLoginClientChange change, List<V2NIMLoginClient> clients) {}
      };

  /** 邀请 start */
  @Override
  public void call(NECallParam param, NEResultObserver<CommonResult<NECallInfo>> callBack) {
    ALog.iApi(TAG, new ParameterMap("call").append("param", param).append("callBack", callBack));

    // A logged-in IM account is required; without one the callback gets 130000 and no state, id or
    // metric is touched.
    String currentAccId = NIMClient.getCurrentAccount();
    if (TextUtils.isEmpty(currentAccId)){
      String message = "current account is not login";
      ALog.e(TAG, "call error: " + message);
      callBack.onResult(new CommonResult<>(130000, message));
      return;
    } else if (param.rtcUid != 0){
      recorder.currentUser.rtcUid = param.rtcUid;
    }

    recorder.currentUser.accId = currentAccId;
    CallEventReporter.setCurrentUserAccId(currentAccId);

    CallEventReporter.CallKitApiEvent report =
        new CallEventReporter.CallKitApiEvent("call").params(param);
    // canOperate(1) returns 0 only when the current state allows placing a call; any other value
    // is passed to the callback as the error code and the state is left unchanged.
    int syncCode = recorder.canOperate(1);
    if (syncCode != 0) {
      String msg = "call status error: status = " + recorder.currentState;

      ALog.e(TAG, msg);

      notifyFailResult(callBack, syncCode, "status Error");
      report.code(syncCode).msg(msg).toReport();
      return;
    }

    // A new UUID per attempt. Adding it to callEndFlagSet arms exactly one later end notification
    // for this call.
    final String callId = UUID.randomUUID().toString();
    callEndFlagSet.add(callId);

    // The metrics object is reused across calls, so it is cleared before being tagged with the new
    // call id and caller role.
    connectRateData.clear();
    connectRateData
        .callId(callId)
        .joinRtcWhenCall(recorder.configInfo.enableJoinRtcWhenCall)
        .isCaller(true);
    report.callId(callId);

    // The state is advanced before the asynchronous signalling request, so canOperate and the busy
    // test in handleInviteEvent already see an active call while the request is in flight.
    recorder.currentState.callOut();

    connectRateData.rtcInitCostTimeStart();
    // The extension's call-out work is wrapped in the RTC init timing markers; the call id is
    // given to it right after.
    if (rtcCallExtension != null) {
      rtcCallExtension.doCallOutAction();
      rtcCallExtension.setCallId(callId);
    }
    connectRateData.rtcInitCostTimeEnd();

    recorder.callId = callId;
    recorder.isCaller = true;
    recorder.imInfo.globalExtraCopy = param.globalExtraCopy;
    recorder.imInfo.callType = param.callType;
    // For outgoing calls the signalling request id is the call id itself, and onFinish and the
    // push payload read it back from the recorder.
    recorder.imInfo.requestId = callId;
    recorder.imInfo.extraInfo = param.extraInfo;
    recorder.otherUser.accId = param.accId;
    // The caller may choose the RTC channel name; otherwise a random UUID without its dashes is
    // used, 36 characters minus 4 dashes giving 32 hex digits. The callee takes this name from the
    // invite's custom info.
    if (!TextUtils.isEmpty(param.rtcChannelName)) {
      recorder.rtcInfo.channelName = param.rtcChannelName;
    } else {
      recorder.rtcInfo.channelName = UUID.randomUUID().toString().replace("-", "");
    }
    // With fast call enabled, preJoinRtc stores the extension's channel request in
    // recorder.rtcInfo, and the recorder is handed to SignalHelper.call right after.
    preJoinRtc();

    ALog.i(TAG, new ParameterMap("call").append("recorder", recorder).toValue());
    connectRateData.callCostTimeStart().waitTimeStart().startTime();

    // The push config is built now, after callType and requestId are set in the recorder, because
    // getDefaultPushConfig reads both from it; the captured callId lets onCallResult spot a hangup
    // made meanwhile.
    SignalHelper.call(
        recorder,
        getPushConfig(param.pushConfig),
        commonResult -> onCallResult(report, callId, callBack, commonResult));
  }

  /**
   * Finishes call() once signalling answers. Success stores the room, RTC info and channel, starts
   * the countdown, reports NECallInfo and may join RTC at once; a pending hangup instead cancels
   * the new channel. Any failure tears the call down with code 7 and reports the IM code to the
   * callback.
   */
  private void onCallResult(
      CallEventReporter.CallKitApiEvent report,
      String callId,
      NEResultObserver<CommonResult<NECallInfo>> callbackObserver,
      CommonResult<V2NIMSignallingCallResult> result) {
    connectRateData.callCostTimeEnd();
    final V2NIMSignallingCallResult data = result.data;
    int code = result.code;

    ALog.i(TAG, new ParameterMap("callResult").append("code", code).toValue());
    // The local action hook sees every call outcome, success or failure, before any other
    // handling.
    NECallLocalActionMgr.getInstance().onLocalAction(1, code, result);
    report.code(result.toCallResult().code);
    if (code == 200 && data != null) {
      // A hangup arrived while no channel id existed, so doSignalCancelAction parked the cancel
      // here. Now that the channel exists it is cancelled with the stored request id, receiver and
      // extension, recorded with type 2 like any cancelled call, and the state, already reset by
      // that hangup, is left alone.
      if (toBeCancelledInfo != null
          && TextUtils.equals(callId, toBeCancelledInfo.callId)) {
        SignalHelper.cancel(
            new V2NIMSignallingCancelInviteParams.Builder(
                    data.getRoomInfo().getChannelInfo().getChannelId(),
                    toBeCancelledInfo.otherUserAccId,
                    toBeCancelledInfo.requestId)
                .offlineEnabled(true)
                .serverExtension(toBeCancelledInfo.extraInfo)
                .build(),
            null);
        notifyRecord(
            new NERecord(
                toBeCancelledInfo.otherUserAccId, toBeCancelledInfo.callType, 2));
        toBeCancelledInfo = null;
        report.msg("exist toBeCancelledInfo with callId is " + callId).toReport();
        return;
      }

      // If the call went idle while waiting, for example by a local timeout, and no parked cancel
      // matches, the result is only logged and reported and nothing is stored.
      if (recorder.currentState.getStatus() == 0) {
        String msg =
            "callResult error state:IDLE, channelId is "
                + data.getRoomInfo().getChannelInfo().getChannelId();
        ALog.e(TAG, msg);

        report.msg(msg).toReport();
        return;
      }

      // From here the current channel id is set, so later hangups, multi-client events and
      // signalling events can be matched against it.
      recorder.imInfo.roomInfo = data.getRoomInfo();
      recorder.rtcInfo.signallingRtcInfo = data.getRtcInfo();
      recorder.imInfo.channelId = data.getRoomInfo().getChannelInfo().getChannelId();
      recorder.imInfo.channelName = data.getRoomInfo().getChannelInfo().getChannelName();
      recorder.batchUpdateRtcUid(data.getRoomInfo().getMembers());
      // The countdown starts only once a channel exists; if it finishes before the call leaves its
      // pre-connect states, the call ends as a timeout.
      startCount(recorder.callId);

      NECallInfo info = TypeConvertor.toNECallInfo(recorder);
      notifySuccessResult(callbackObserver, info);

      ALog.i(
          TAG,
          new ParameterMap("call")
              .append("isJoinRtcWhenCall", rtcCallExtension.isJoinRtcWhenCall())
              .toValue());
      // With join-when-call the caller enters RTC right after the channel is created; otherwise
      // joinRtc waits for the peer's accept event in handleAcceptEvent.
      if (rtcCallExtension.isJoinRtcWhenCall()) {
        joinRtc();
      }

      report.msg(info).toReport();
    } else {
      // Reached on any non-200 code, and also on 200 with no data, which is then logged as a null
      // result.
      if (data == null) {
        ALog.e(TAG, new ParameterMap("callResult").append("result", null).toValue());
      }

      String msg = "signal call failed, with im code "+code;
      // terminal runs before the failure callback, so the engine is already idle when the caller
      // learns of the failure; the reported API code is then overwritten with 7.
      terminal(callId, 7, 7, msg);
      notifyFailResult(callbackObserver, code, "signal call failed, with code:" + code);
      report.code(7).msg(msg).toReport();
    }
  }

  /**
   * 提前预加入RTC来减少呼叫和接听方连接RTC的时间。 1. 呼叫方在 call 中执行 preJoinRtc。 2.
   * 接听方在收到邀请后执行 preJoinRtc。 3.
   * 如果在预加入RTC之前想开启某些设置，可以在{@link CallExtension#beforeJoinChannel()}
   * 回调中执行。
   */
  private void preJoinRtc() {
    ALog.i(TAG, "preJoinRtc");
    rtcCallExtension.beforeJoinChannel();
    // Fast call disables the extension's own channel lookup and captures its channel request into
    // the recorder; joinRtc later uses the matching response only if fast call is still enabled.
    if (recorder.configInfo.enableRtcFastCall) {
      rtcCallExtension.configGetChannelDisable(true);
      recorder.rtcInfo.requestForChannelInfo = rtcCallExtension.getChannelRequestParam();
    }
  }

  /** 邀请 end */
  @Override
  public NECallConfig getCallConfig() {
    ALog.iApi(TAG, new ParameterMap("getCallConfig").append("recorder", recorder));
    // audio2Video carries the switch-video confirm flag and video2Audio the switch-audio confirm
    // flag, the same mapping setCallConfig writes.
    return new NECallConfig(
        recorder.configInfo.enableSignalOffline,
        recorder.configInfo.audio2Video,
        recorder.configInfo.video2Audio);
  }

  /**
   * A null config changes nothing but is still reported. When a confirm flag is off, a switch
   * request of that kind from the peer is applied without asking the app; when on, delegates get
   * state 1 to decide (see handleControlEvent).
   */
  @Override
  public void setCallConfig(NECallConfig config) {
    ALog.iApi(TAG, new ParameterMap("setCallConfig").append("config", config));

    CallEventReporter.CallKitApiEvent report =
        new CallEventReporter.CallKitApiEvent("setCallConfig");
    if (config != null) {
      recorder.configInfo.audio2Video = config.enableSwitchVideoConfirm;
      recorder.configInfo.video2Audio = config.enableSwitchAudioConfirm;
      recorder.configInfo.enableSignalOffline = config.enableOffline;
    }
    report.callId(recorder.callId).params(config).toReport();
  }

  /**
   * The timeout is read when startCount runs, so a change affects only later countdowns; it also
   * bounds which queued teardowns are still replayed after login. No range check is made here.
   */
  @Override
  public void setTimeout(long millisecond) {
    ALog.iApi(TAG, new ParameterMap("setTimeout").append("millisecond", millisecond));

    CallEventReporter.CallKitApiEvent report =
        new CallEventReporter.CallKitApiEvent("setTimeout");
    recorder.configInfo.timeout = millisecond;
    report.callId(recorder.callId).param("time", millisecond).toReport();
  }

  /**
   * Ends any live call silently, with no record and no end notification, then clears delegates,
   * the recorder, the replay queue and the duplicate filter, unhooks listeners and flushes logs;
   * preInit or setup must run again to receive events.
   */
  @Override
  public void destroy() {
    ALog.i(TAG, "destroy");

    CallEventReporter.CallKitApiEvent report = new CallEventReporter.CallKitApiEvent("destroy");
    // Clearing the flags first means no onCallEnd can be delivered for the call torn down below,
    // even from signalling callbacks that complete later.
    timer.cancel();
    callEndFlagSet.clear();

    if (recorder.currentState.getStatus() != 0) {
      // State check off and notify type 0, so teardown proceeds in any non-idle state and only
      // sends the signalling that matches the state.
      TerminalOptions clearTermiOptions =
          new TerminalOptions.Builder()
              .checkId(recorder.callId)
              .reasonCode(0)
              .terminalNotifyType(0)
              .enableStateCheck(false)
              .needRecord(false)
              .build();
      terminal(clearTermiOptions, null);

    }
    delegateMgr.clear();
    recorder.destroy();
    toBeClosedChannelQueue.clear();
    EventFilterHelper.reset();

    // The extension is told the kit is going away and then reloaded from NECallExtensionMgr, which
    // setup filled with the configured extension, so it is normally the same instance again.
    if (rtcCallExtension != null) {
      rtcCallExtension.onKitUnit();
      rtcCallExtension = NECallExtensionMgr.getInstance().getCallExtension();
    }
    NimSignallingWrapper.removeSignallingListener(signallingListener);
    NIMClient.getService(V2NIMLoginService.class).removeLoginListener(loginListener);

    ALog.flush(true);

    report.toReport();
  }

  /** 接受 start */
  @Override
  public void accept(NEResultObserver<CommonResult<NECallInfo>> callback) {

    // The current IM account is read again and stored on every accept, whatever setup saw.
    String currentAccId = NIMClient.getCurrentAccount();
    ALog.iApi(
        TAG,
        new ParameterMap("accept")
            .append("currentAccId", currentAccId)
            .append("recorder", recorder));

    recorder.currentUser.accId = currentAccId;

    CallEventReporter.CallKitApiEvent report =
        new CallEventReporter.CallKitApiEvent("accept");
    report.callId(recorder.callId);

    int operator = 5;
    // errorCode(5) is 0 only when the current state allows accepting; otherwise the callback fails
    // with that code and no signalling is sent.
    int stateErrorCode = recorder.currentState.errorCode(operator);
    if (stateErrorCode != 0) {
      String msg = "accept status error, status = " + recorder.currentState.getStatus();
      ALog.e(TAG, "accept status error, status = " + recorder.currentState.getStatus());
      notifyFailResult(callback, stateErrorCode, "accept status error, code is  = " + stateErrorCode);
      report.code(stateErrorCode).msg(msg).toReport();
      return;
    }
    // Metrics switch to the callee role: wait time ends now, and accept and first-frame timings
    // start.
    connectRateData
        .callId(recorder.callId)
        .isCaller(false)
        .acceptTimeStart()
        .firstVideoFrameTimeStart()
        .firstAudioFrameTimeStart()
        .isAccepted(true)
        .waitTimeEnd();

    // With initRtcMode 3 the RTC init work is timed during accept and pre-join happens here; modes
    // 1 and 2 already pre-joined when the invite arrived in handleInviteEvent.
    if (recorder.configInfo.initRtcMode == 3) {
      connectRateData.rtcInitCostTimeStart();
    }
    rtcCallExtension.doAcceptCallAction();
    if (recorder.configInfo.initRtcMode == 3) {
      connectRateData.rtcInitCostTimeEnd();
    }

    if (recorder.configInfo.initRtcMode == 3) {
      preJoinRtc();
    }

    // No stored room info means this side has not joined the signalling room, so join and accept
    // go in one request; once doActionAfterAccept has stored room info, a repeated accept sends a
    // plain accept only.
    if (recorder.imInfo.roomInfo == null) {
      SignalHelper.joinAndAccept(
          recorder, commonResult -> onAcceptSetupResult(report, callback, commonResult));
    } else {
      SignalHelper.accept(
          recorder, commonResult -> onAcceptRetryResult(report, callback, commonResult));
    }
  }

  /**
   * Result of joinAndAccept. Code 118304 is answered with a plain accept whose result is finished
   * from the room info already in the recorder.
   */
  private void onAcceptSetupResult(
      CallEventReporter.CallKitApiEvent report,
      NEResultObserver<CommonResult<NECallInfo>> callback,
      CommonResult<V2NIMSignallingCallSetupResult> commonResult) {
    V2NIMSignallingRoomInfo roomInfo = null;
    V2NIMSignallingRtcInfo rtcInfo = null;
    if (commonResult.data != null) {
      roomInfo = commonResult.data.getRoomInfo();
      rtcInfo = commonResult.data.getRtcInfo();
    }
    int resultCode = commonResult.code;
    if (resultCode == 118304) {
      SignalHelper.accept(
          recorder,
          acceptResult -> onAcceptJoinResult(report, callback, acceptResult));
      return;
    }
    // A successful request carrying a call status other than 200 is treated as failing with that
    // call status, which then decides the outcome in doActionAfterAccept.
    if (commonResult.isSuccessful()
        && commonResult.data != null
        && commonResult.data.getCallStatus() != 200) {
      resultCode = commonResult.data.getCallStatus();
    }
    doActionAfterAccept(report, resultCode, roomInfo, rtcInfo, callback);
  }

  /**
   * Plain accept path: no room data comes back, so the room and RTC info already in the recorder
   * are passed through unchanged.
   */
  private void onAcceptRetryResult(
      CallEventReporter.CallKitApiEvent report,
      NEResultObserver<CommonResult<NECallInfo>> callback,
      CommonResult<?> commonResult) {
    doActionAfterAccept(
        report, commonResult.code, recorder.imInfo.roomInfo, recorder.rtcInfo.signallingRtcInfo, callback);
  }

  /**
   * Result of the plain accept sent after join-and-accept returned 118304; it is finished with the
   * room info currently held by the recorder.
   */
  private void onAcceptJoinResult(CallEventReporter.CallKitApiEvent report, NEResultObserver<CommonResult<NECallInfo>> callback, CommonResult<?> commonResult) {
    doActionAfterAccept(report, commonResult.code, recorder.imInfo.roomInfo, recorder.rtcInfo.signallingRtcInfo, callback);
  }

  /**
   * Common finish for every accept path. Codes other than 200 and 118302 end the call with reason
   * 0 and code 21 and fail the callback. Code 118302 reports success again without joining RTC.
   * Code 200 succeeds only while the state is still invited (status 2); then RTC uids are
   * refreshed, the callback fires and RTC is joined.
   */
  private void doActionAfterAccept(
      CallEventReporter.CallKitApiEvent report, int resultCode, V2NIMSignallingRoomInfo roomInfo, V2NIMSignallingRtcInfo rtcInfo, NEResultObserver<CommonResult<NECallInfo>> callback) {
    ALog.i(
        TAG,
        new ParameterMap("acceptResult")
            .append("code", resultCode)
            .toValue());

    NECallLocalActionMgr.getInstance().onLocalAction(3, resultCode, null);

    // Room and RTC info are stored before the code is examined, so even a failing result
    // overwrites what the recorder held.
    recorder.imInfo.roomInfo = roomInfo;
    recorder.rtcInfo.signallingRtcInfo = rtcInfo;

    connectRateData.acceptTimeEnd();
    if (resultCode != 200 && resultCode != 118302) {
      String message = "accept failed: code:" + resultCode;
      terminal(recorder.callId, 0, 21, message);
      notifyFailResult(callback, resultCode, message);

      report.code(resultCode).msg(message).toReport();
      return;
    }

    // With a null callback, 118302 does not return here and falls through to the state check and
    // possible RTC join below.
    if (resultCode == 118302 && callback != null) {
      ALog.i(TAG, "accept success again.");
      NECallInfo info = TypeConvertor.toNECallInfo(recorder);
      notifySuccessResult(callback, info);
      report.code(resultCode).msg("accept success again.").toReport();
      return;
    }

    // The invite may have been cancelled or timed out while accept was in flight; then the state
    // is no longer 2, the callback gets 150001 and no RTC join happens.
    if (recorder.currentState.getStatus() != 2) {
      notifyFailResult(callback, 150001, "accept: current state is not STATE_INVITED.");
      report.code(150001).msg("accept: current state is not STATE_INVITED.").toReport();
      return;
    }

    ALog.i(TAG, "accept success");
    recorder.batchUpdateRtcUid(roomInfo == null ? null : roomInfo.getMembers());
    NECallInfo info = TypeConvertor.toNECallInfo(recorder);
    notifySuccessResult(callback, info);

    // The success callback runs before joinRtc, so a join failure is handled later by terminal
    // rather than reported as an accept error.
    joinRtc();

    report.msg(info).toReport();
  }

  /** 接受 end */

  /** 拒绝 start */
  @Override
  public void hangup(NEHangupParam param, NEResultObserver<CommonResult<Void>> callback) {

    ALog.iApi(TAG, new ParameterMap("hangup").append("param", param).append("recorder", recorder));

    CallEventReporter.CallKitApiEvent report =
        new CallEventReporter.CallKitApiEvent("hangup");
    report.callId(recorder.callId).params(param);

    // An explicit channel id must equal the current one or terminal refuses with 130009; an empty
    // one falls back to the current channel id, which always matches.
    String channelId = param.channelId;
    String checkId = TextUtils.isEmpty(channelId) ? recorder.imChannelId() : channelId;

    // A field named extraCode is read reflectively from the parameter object; when the lookup
    // gives null the hangup reason is 0.
    Integer extraCode = ReflectUtils.getFiledFromInstance(param, "extraCode", Integer.class);
    int reasonCode = extraCode == null ? 0 : extraCode;
    // State check and record are on and notify type is 2: the end notification comes from the
    // signalling callbacks only when the peer request returns 200, with 11 for cancel, 13 for
    // reject or 15 for close.
    TerminalOptions clearTermiOptions =
        new TerminalOptions.Builder()
            .checkId(checkId)
            .checkType(2)
            .reasonCode(reasonCode)
            .extraInfo(param.extraString)
            .enableStateCheck(true)
            .needRecord(true)
            .terminalNotifyType(2)
            .build();
    terminal(
        clearTermiOptions, commonResult -> onHangupResult(callback, report, commonResult));
  }

  /**
   * Called with terminal's own result, which is produced right after local teardown; it does not
   * carry the outcome of the cancel, reject or close request sent to the peer.
   */
  private void onHangupResult(NEResultObserver<CommonResult<Void>> callback, CallEventReporter.CallKitApiEvent report, CommonResult<Void> commonResult) {
    CommonResult<Void> callBackResult = commonResult.toCallResult();
    notifyResult(callback, callBackResult);

    NECallLocalActionMgr.getInstance().onLocalAction(5, commonResult.code, commonResult);
    report.code(callBackResult.code).toReport();
  }

  /**
   * Teardown triggered by a received signalling event. fromSignalType names the peer request that
   * ended the call, so the same request is not echoed back. The argument named notifyReasonCode
   * becomes the hangup reason sent in the extension and operation becomes the code for the end
   * notification; state check and record are off.
   */
  private void terminal(
      String callId,
      int notifyReasonCode,
      int operation,
      int fromSignalType,
      String reasonMessage,
      String extraInfo) {
    TerminalOptions options =
        new TerminalOptions.Builder()
            .checkId(callId)
            .reasonCode(notifyReasonCode)
            .extraInfo(extraInfo)
            .notifyReasonCode(operation)
            .fromSignalType(fromSignalType)
            .reasonMessage(reasonMessage)
            .enableStateCheck(false)
            .needRecord(false)
            .build();
    terminal(options, null);
  }

  /**
   * Same as the six-argument overload without a signal type or extra info; used for local
   * failures, timeouts, kicks and disconnects.
   */
  private void terminal(
      String callId, int notifyReasonCode, int operation, String reasonMessage) {
    TerminalOptions options =
        new TerminalOptions.Builder()
            .checkId(callId)
            .reasonCode(notifyReasonCode)
            .notifyReasonCode(operation)
            .reasonMessage(reasonMessage)
            .enableStateCheck(false)
            .needRecord(false)
            .build();
    terminal(options, null);
  }

  /**
   * Single exit for every call: identity check, optional state check, snapshot of the recorder,
   * signalling that matches the snapshot's state, RTC leave, local reset, success to the observer
   * and an optional end notification. Signalling works on the snapshot, so its callbacks and
   * replays still name the ended call after the reset.
   */
  private void terminal(
      TerminalOptions options,
      NEResultObserver<CommonResult<Void>> observer) {
    ALog.i(TAG,
        new ParameterMap("terminal")
            .append("options", options)
            .append("observer", observer)
            .toValue());

    // checkType 1 compares with the call id, 2 with the channel id; any other type or an empty
    // current id skips the check. A mismatch, such as a hangup naming an older channel, fails with
    // 130009 and changes nothing.
    String innerId = getInnerId(options.checkType);
    if (!TextUtils.isEmpty(innerId) && !TextUtils.equals(innerId, options.checkId)) {
      String msg =
          "terminal error,current innerId is "
              + innerId
              + ", handle checkId is "
              + options.checkId;
      ALog.e(TAG, msg);
      notifyFailResult(
              observer,
              130009,
              msg);
      return;
    }

    // canOperate(2) is always evaluated but enforced only when enableStateCheck is set, as hangup
    // does; internal teardowns bypass it.
    int status = recorder.canOperate(2);
    if (options.enableStateCheck && status != 0) {
      ALog.e(TAG, "hangup status error, code is " + status);
      notifyFailResult(observer, status, "operation error.");
      return;
    }

    // The clone is taken before resetState, so the cancel, reject and close callbacks and any
    // queued replay keep the old call id, channel and peer.
    P2PInfoRecorder currentRecorder = recorder.cloneNew();
    // JSON carried in the signalling extension with the global extra, the hangup reason and the
    // extra info; close sends this string, while cancel and reject are given the reason and extra
    // info separately.
    String extraInfo = P2PCustomInfo.instance()
        .globalExtra(recorder.imInfo.globalExtraCopy).hangupReasonCode(options.reasonCode).extraInfo(options.extraInfo).toJson();
    // Status 1 takes the cancel path, 2 the reject path and 3 the close path; idle sends no
    // signalling at all.
    if (currentRecorder.currentState.getStatus() == 1) {
      doSignalCancelAction(currentRecorder, options, extraInfo);
    } else if (currentRecorder.currentState.getStatus() == 2) {
      doSignalRejectAction(currentRecorder, options, extraInfo);
    } else if (currentRecorder.currentState.getStatus() == 3) {
      doSignalCloseAction(currentRecorder, options, extraInfo);
    } else if (TextUtils.isEmpty(currentRecorder.imChannelId())){
      ALog.i(TAG, "terminal with empty channelId.");
    }

    String callId = recorder.callId;

    // RTC leave and reset happen right away, without waiting for the signalling results, so the
    // engine is already idle when those results arrive.
    leaveRtc();
    resetState();

    notifySuccessResult(observer, null);

    // Only notify type 1 reports the end here; type 2 reports it from the signalling callbacks
    // after a 200, and other types never do.
    if (options.terminalNotifyType == 1){
      notifyCallEnd(callId, options.notifyReasonCode, options.reasonMessage, options.extraInfo);
    }
  }

  /**
   * Cancel path for a call that has not been answered yet.
   */
  private void doSignalCancelAction(
      P2PInfoRecorder infoRecorder, TerminalOptions options, String signalExtraInfo) {
    // The peer's reject event (fromSignalType 2) already ended the invitation, so only close is
    // sent.
    if (options.fromSignalType == 2) {
      doSignalCloseAction(infoRecorder, options, signalExtraInfo);
    } else {
      // Without a channel id the signalling call has not returned; the cancel is parked for
      // onCallResult, which cancels the channel once it exists.
      if (TextUtils.isEmpty(infoRecorder.imChannelId())) {
        toBeCancelledInfo =
            new ToBeCancelledInfo(
                infoRecorder.callId,
                infoRecorder.imInfo.requestId,
                infoRecorder.otherUser.accId,
                infoRecorder.callType(),
                P2PCustomInfo.instance().globalExtra(infoRecorder.imInfo.globalExtraCopy).hangupReasonCode(options.reasonCode).extraInfo(options.extraInfo).toJson());
        return;
      }
      SignalHelper.cancel(infoRecorder, options.reasonCode, options.extraInfo, commonResult -> onSignalCancelResult(infoRecorder, options, signalExtraInfo, commonResult));
    }
  }

  /**
   * A failed cancel is queued for replay after login; a 200 with notify type 2 reports end code
   * 11; hangups record the cancelled call with type 2; close is sent afterwards whatever the
   * cancel result.
   */
  private void onSignalCancelResult(P2PInfoRecorder infoRecorder, TerminalOptions options, String signalExtraInfo, CommonResult<Void> commonResult) {
    if (!commonResult.isSuccessful()) {
      recordToTerminalInfo(
          infoRecorder,
          options,
          signalExtraInfo,
          V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE);
    }

    if (options.terminalNotifyType == 2 && commonResult.code == 200) {
      notifyCallEnd(
          infoRecorder.callId,
          11,
          null,
          options.extraInfo);
    }

    if (options.needRecord) {
      notifyRecord(new NERecord(
          infoRecorder.otherUser.accId, infoRecorder.callType(), 2));
    }
    doSignalCloseAction(infoRecorder, options, signalExtraInfo);
  }

  /**
   * Reject path for a received invitation that was not accepted yet.
   */
  private void doSignalRejectAction(
      P2PInfoRecorder infoRecorder, TerminalOptions options, String signalExtraInfo) {
    if (options.fromSignalType == 1) {
      doSignalCloseAction(infoRecorder, options, signalExtraInfo);
    } else {
      SignalHelper.reject(infoRecorder, options.reasonCode, options.extraInfo, commonResult -> onSignalRejectResult(infoRecorder, options, signalExtraInfo, commonResult));
    }
  }

  /**
   * A failed reject is queued for replay; a 200 with notify type 2 reports end code 13. A
   * successful reject is final, and close follows only when reject failed with a code other than
   * 118307.
   */
  private void onSignalRejectResult(P2PInfoRecorder infoRecorder, TerminalOptions options, String signalExtraInfo, CommonResult<Void> commonResult) {
    if (!commonResult.isSuccessful()) {
      recordToTerminalInfo(infoRecorder, options, signalExtraInfo, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_REJECT);
    }

    if (options.terminalNotifyType == 2 && commonResult.code == 200) {
      notifyCallEnd(infoRecorder.callId, 13, null, options.extraInfo);
    }
    int signalCode = commonResult.code;
    if (signalCode != 200) {
      if (!(signalCode == 118307)) {
        doSignalCloseAction(infoRecorder, options, signalExtraInfo);
      }
    }
  }

  /**
   * Skipped when the peer's own close (fromSignalType 3) ended the call, since the channel is
   * already closed from that side.
   */
  private void doSignalCloseAction(
      P2PInfoRecorder infoRecorder, TerminalOptions options, String signalExtraInfo) {
    if (options.fromSignalType == 3) {
      return;
    }
    SignalHelper.close(infoRecorder, signalExtraInfo, commonResult -> onSignalCloseResult(infoRecorder, options, signalExtraInfo, commonResult));
  }

  /**
   * A failed close is queued for replay after login; a 200 with notify type 2 reports end code 15.
   */
  private void onSignalCloseResult(P2PInfoRecorder infoRecorder, TerminalOptions options, String signalExtraInfo, CommonResult<Void> commonResult) {
    if (!commonResult.isSuccessful()) {
      recordToTerminalInfo(infoRecorder, options, signalExtraInfo, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CLOSE);
    }

    if (options.terminalNotifyType == 2 && commonResult.code == 200) {
      notifyCallEnd(
              infoRecorder.callId, 15, null, options.extraInfo);
    }
  }

  /**
   * Queued entries are drained only when the login status becomes logged in, and emptied by
   * destroy.
   */
  private void recordToTerminalInfo(
      P2PInfoRecorder infoRecorder,
      TerminalOptions options,
      String signalExtraInfo,
      V2NIMSignallingEventType eventType) {
    ToTerminalCall toTerminalCall =
        new ToTerminalCall(infoRecorder, options, signalExtraInfo, eventType);
    toBeClosedChannelQueue.offer(toTerminalCall);
  }

  /** 拒绝 end */

  /** 切换视频和音频通话 start */
  @Override
  public void switchCallType(
      NESwitchParam param, NEResultObserver<CommonResult<Void>> result) {
    ALog.iApi(
        TAG, new ParameterMap("switchCallType").append("param", param).append("recorder", recorder));

    CallEventReporter.CallKitApiEvent report =
        new CallEventReporter.CallKitApiEvent("switchCallType");
    report.callId(recorder.callId).params(param);
    // currentType is the requested target type converted to a signalling channel type, used for
    // the local switch and the follow-up notice.
    V2NIMSignallingChannelType currentType = TypeConvertor.toChannelType(param.callType);
    int callType = param.callType;
    int state = param.state;

    // errorCode(7) is 0 only when the current state allows switching; otherwise the callback fails
    // with that code and nothing is sent.
    int operator = 7;
    int stateErrorCode = recorder.currentState.errorCode(operator);
    if (stateErrorCode != 0) {
      String msg = "switchCallType status error, status = " + recorder.currentState.getStatus();
      ALog.e(TAG, msg);
      notifyFailResult(result, stateErrorCode, null);
      report.code(stateErrorCode).msg(msg).toReport();
      return;
    }

    // The switch request or reply travels as control cid 3 with the requested type and the
    // caller's state value.
    P2PControlInfo control =
        P2PControlInfo.instance()
            .cid(3)
            .type(param.callType)
            .state(param.state);

    // A peer account is needed to address the control; without it the callback fails with 130011.
    if (TextUtils.isEmpty(recorder.otherUser.accId)) {
      String msg = "switchCallType status error, status = " + recorder.currentState.getStatus() + ", userAccId is null.";
      ALog.e(TAG, msg);
      notifyFailResult(result, 130011, null);
      report.code(130011).msg(msg).toReport();
      return;
    }
    // On result the local action hook runs first, then the user callback; the local switch happens
    // only when the control was delivered with code 200.
    SignalHelper.control(recorder, control, commonResult -> {
      final CommonResult<Void> callBackResult = commonResult.toCallResult();
      NECallLocalActionMgr.getInstance().onLocalAction(7, callBackResult.code, new NECallTypeChangeInfo(param.callType, param.state));
      notifyResult(result, callBackResult);
      if (commonResult.code == 200) {
        ALog.i(TAG, "switchCallType result onSuccess");
        boolean video2Audio = recorder.configInfo.video2Audio;
        boolean audio2Video = recorder.configInfo.audio2Video;
        // For a request (state 1), when the confirm flag for the target type is off, the switch is
        // applied locally without waiting for the peer and a cid 2 notice with state 1 follows.
        // Example: target audio with video2Audio false, so the recorder type becomes audio, local
        // video stops and delegates get state 2.
        if (state == 1) {
          if ((callType == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO.getValue()
              && !video2Audio)
              || (currentType
              == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO
              && !audio2Video)) {
            handleSwitchCallTypeResult(currentType, 2);
            SignalHelper.control(recorder, P2PControlInfo.instance()
                            .cid(2).state(1)
                            .type(currentType.getValue()),
                    controlResult -> onSwitchCallTypeCompat(currentType, controlResult));
          }
        } else if (state == 2) {
          handleSwitchCallTypeResult(currentType, 2);
        }
      }
      report.code(callBackResult.code).msg(callBackResult).toReport();
    });
  }

  /**
   * The cid 2 notice's result is only logged.
   */
  private static void onSwitchCallTypeCompat(V2NIMSignallingChannelType currentType,
      CommonResult<?> commonResult) {
    ALog.w(TAG, "Compatible with older versions. result is " + commonResult
            + ", type is " + currentType);
  }

  /** 切换视频和音频通话 end */
  private void handleSwitchCallTypeResult(V2NIMSignallingChannelType v2nimSignallingChannelType, int state) {
    ALog.i(
        TAG,
        new ParameterMap("handleSwitchCallTypeResult")
            .append("type", v2nimSignallingChannelType)
            .append("state", state)
            .toValue());
    if (state == 2) {
      recorder.imInfo.callType = TypeConvertor.toCallType(v2nimSignallingChannelType);
      if (v2nimSignallingChannelType.getValue()
          == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO.getValue()) {
        rtcCallExtension.enableLocalVideo(false);
      } else if (v2nimSignallingChannelType.getValue()
          == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO.getValue()) {
        rtcCallExtension.enableLocalVideo(true);
      }
    }
    NECallTypeChangeInfo info =
            new NECallTypeChangeInfo(v2nimSignallingChannelType.getValue(), state);
    delegateMgr.onCallTypeChange(info);
  }

  @Override
  public int setupLocalView(NERtcVideoView videoRender) {
    ALog.iApi(
        TAG, new ParameterMap("setupLocalView").append("videoRender", videoRender));

    CallEventReporter.CallKitApiEvent report =
        new CallEventReporter.CallKitApiEvent("setupLocalView");
    report.callId(recorder.callId).param("view", String.valueOf(videoRender));
    // The extension's return code is returned and reported unchanged.
    int code = rtcCallExtension.setupLocalVideoCanvas(videoRender);
    report.code(code).toReport();
    return code;
  }

  @Override
  public int setupRemoteView(NERtcVideoView videoRender) {
    ALog.iApi(
        TAG,
        new ParameterMap("setupRemoteView")
            .append("videoRender", videoRender)
            .append("rtcUid", recorder.otherUser.rtcUid));

    CallEventReporter.CallKitApiEvent report =
        new CallEventReporter.CallKitApiEvent("setupRemoteView");

    report.callId(recorder.callId).param("view", String.valueOf(videoRender));
    // The remote view needs the peer's RTC uid, filled from room members or join events; 0 means
    // unknown, so 130001 is returned without touching the extension.
    if (recorder.otherUser.rtcUid == 0) {
      String msg = "setupRemoteView, current userId " + recorder.otherUser.accId +",map rtcUid is 0";
      ALog.e(TAG, msg);
      report.code(130001).msg(msg).toReport();
      return 130001;
    }
    int code = rtcCallExtension.setupRemoteVideoCanvas(videoRender,recorder.otherUser.rtcUid);
    report.code(code).toReport();
    return code;
  }

  @Override
  public void switchCamera() {
    ALog.iApi(TAG, new ParameterMap("switchCamera"));

    CallEventReporter.CallKitApiEvent report = new CallEventReporter.CallKitApiEvent("switchCamera");
    rtcCallExtension.switchCamera();
    report.callId(recorder.callId).toReport();
  }

  @Override
  public int muteLocalVideo(boolean muted) {
    ALog.iApi(TAG, new ParameterMap("muteLocalVideo").append("isMute", muted));

    CallEventReporter.CallKitApiEvent report =
        new CallEventReporter.CallKitApiEvent("muteLocalVideo");
    int code = rtcCallExtension.muteLocalVideoStream(muted);
    report.callId(recorder.callId).code(code).param("muted", muted).toReport();
    return code;
  }

  @Override
  public int muteLocalAudio(boolean muted) {
    ALog.iApi(TAG, new ParameterMap("muteLocalAudio").append("isMute", muted));

    CallEventReporter.CallKitApiEvent report =
        new CallEventReporter.CallKitApiEvent("muteLocalAudio");
    int code = rtcCallExtension.muteLocalAudioStream(muted);
    report.callId(recorder.callId).code(code).param("muted", muted).toReport();
    return code;
  }

  @Override
  public int enableLocalVideo(boolean enable) {
    ALog.iApi(TAG, new ParameterMap("enableLocalVideo").append("enable", enable));

    CallEventReporter.CallKitApiEvent report =
        new CallEventReporter.CallKitApiEvent("enableLocalVideo");
    // Unlike handleSwitchCallTypeResult this leaves the recorded call type alone; joinRtc later
    // sets local video again from that call type.
    int code = rtcCallExtension.enableLocalVideo(enable);
    report
        .callId(recorder.callId)
        .code(code)
        .param("enable", enable)
        .toReport();
    return code;
  }

  /**
   * @param appKey app appKey.
   * @param accId accId
   * @param rtcUId RTC uid.
   */
  public void preInit(String appKey, String accId, long rtcUId) {
    new ParameterMap("preInit").append("accId", accId).append("rtcUId", rtcUId).toValue();
    ALog.iApi(
        TAG,
        new ParameterMap("preInit")
            .append("accId", accId)
            .append("rtcUId", rtcUId));
    // Stores identity for events that arrive early, then registers the signalling and login
    // listeners. A registration error is only logged, so no listener may be active without any
    // error reaching the caller.
    recorder.appKey = appKey;
    recorder.currentUser.accId = accId;
    recorder.currentUser.rtcUid = rtcUId;
    try {
      NimSignallingWrapper.addSignallingListener(signallingListener);
      NIMClient.getService(V2NIMLoginService.class).addLoginListener(loginListener);
      ALog.i(TAG,"preInit executed successfully.");
    } catch (Throwable error) {
      error.toString();
      ALog.e(TAG, "preInit error with " + error);
    }
  }

  @Override
  public void setup(Context context1, NESetupConfig config) {
    CallEventReporter.CallKitApiEvent report = new CallEventReporter.CallKitApiEvent("setup");
    // Both arguments are mandatory; a null throws NullPointerException before any state is
    // changed.
    Objects.requireNonNull(context1, "Context can't be null.");
    Objects.requireNonNull(config, "NESetupConfig can't be null.");

    // The application context is kept rather than the passed one, so no activity is retained by
    // the engine.
    this.context = context1.getApplicationContext();
    String appKey = config.appKey;
    // The account comes from the logged-in IM client, not the config, so it is empty if setup runs
    // before login; call() and accept read it again.
    final String accId = NIMClient.getCurrentAccount();
    long rtcUid = config.currentUserRtcUid;
    boolean joinWhenCall = config.enableJoinRtcWhenCall;
    int initRtcMode = config.initRtcMode;

    recorder.appKey = appKey;
    recorder.configInfo.enableJoinRtcWhenCall = joinWhenCall;
    recorder.configInfo.initRtcMode = initRtcMode;
    recorder.currentUser.accId = accId;
    recorder.currentUser.rtcUid = rtcUid;

    String framework = config.framework;
    String channel = config.channel;
    ALog.iApi(
        TAG,
        new ParameterMap("setup")
            .append("context", context1)
            .append("config", config)
            .append("currentUserAccId", accId));
    CallEventReporter.init(appKey, initRtcMode, accId, framework, channel);

    // preInit is where the listeners get attached, so events can only arrive after this point of
    // setup.
    preInit(appKey, accId, rtcUid);

    // A configured extension also becomes the global one in NECallExtensionMgr, which is where
    // destroy reloads it from.
    if (config.rtcCallExtension != null) {
      rtcCallExtension = config.rtcCallExtension;
      NECallExtensionMgr.getInstance().setCallExtension(config.rtcCallExtension);
    } else {
      rtcCallExtension = NECallExtensionMgr.getInstance().getCallExtension();
    }
    if (rtcCallExtension != null) {
      rtcCallExtension.setInitRtcMode(recorder.initRtcMode());
      rtcCallExtension.setJoinRtcWhenCall(recorder.isEnableJoinRtcWhenCall());
      // The extension receives the init mode, the join-when-call flag, the RTC notify bridge, the
      // delegate manager and a base-info provider before onKitInit runs.
      rtcCallExtension
          .configNotify(notify)
          .configDelegateMgr(delegateMgr)
          .configBasicInfoProvider(recorder::getAccId)
          .onKitInit(context1, appKey, config.rtcConfig);
    } else {
      // Without an extension setup only logs, and later call flows that use it fail.
      ALog.e(TAG, "setup, rtcCallExtension can't be null.");
    }

    NetworkUtils.init(context1);
    report.paramMap(config.toReportParamMap()).toReport();
  }

  @Override
  public NECallInfo getCallInfo() {
    // Built afresh from the recorder on every call, so it reflects the state at that moment.
    NECallInfo info = TypeConvertor.toNECallInfo(recorder);
    ALog.iApi(TAG, new ParameterMap("getCallInfo").append("callInfo", info));
    return info;
  }

  @Override
  public void setCallRecordProvider(NERecordProvider provider) {
    // A null provider is accepted and disables call records.
    this.recordProvider = provider;
  }

  /**
   * Returns the live recorder, not a copy, so callers can change the engine's state through it.
   */
  public P2PInfoRecorder getRecorder() {
    ALog.iApi(TAG, new ParameterMap("getRecorder").append("recorder", recorder));
    return recorder;
  }

  /**
   * Builds signalling push settings. The default payload holds a nertcCallkit object with
   * callType, displayName, accId and requestId. With a config, its payload keys are merged on top
   * and win on collision; invalid JSON keeps only the defaults, and title, content and needPush
   * still come from the config.
   */
  private V2NIMSignallingPushConfig getPushConfig(NECallPushConfig config) {
    ALog.i(TAG, "getPushConfig config:" + config);
    String currentAccId = recorder.currentUserAccId();
    JSONObject pushPayload = getDefaultPushConfig(recorder);
    if (config != null){
      try {
        // Example: defaults {"nertcCallkit":{…}} with custom {"a":1} give
        // {"nertcCallkit":{…},"a":1}; a custom "nertcCallkit" key replaces the whole default
        // object.
        JSONObject json = new JSONObject(config.pushPayload);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()){
          String key = keys.next();
          pushPayload.put(key, json.get(key));
        }
      } catch (Exception e) {
        ALog.e(TAG, "customPushPayload is not a valid json string");
      }
      ALog.i(TAG, "getPushConfig pushPayload:" + pushPayload);
      return new V2NIMSignallingPushConfig(
          config.needPush,
          config.pushTitle,
          config.pushContent,
          pushPayload.toString());
    } else {
      // Without a config push is always requested, with localized title and content chosen by the
      // recorder's call type.
      String title;
      String content;
      // The call type must already be in the recorder; call() stores it before building the push
      // config.
      if (recorder.callType() == NECallType.AUDIO){
        title = context.getString(R.string.call_signal_call_type_title_audio);
        content = context.getString(R.string.call_signal_call_type_content_audio,
            CallUtils.getName(currentAccId, context.getString(R.string.call_signal_call_type_user_nick_default)));
      } else {
        title = context.getString(R.string.call_signal_call_type_title_video);
        content = context.getString(R.string.call_signal_call_type_content_video,
            CallUtils.getName(currentAccId, context.getString(R.string.call_signal_call_type_user_nick_default)));
      }
      ALog.i(TAG, "getPushConfig pushPayload:" + pushPayload);
      return new V2NIMSignallingPushConfig(true, title, content, pushPayload.toString());
    }
  }

  /**
   * If any put fails, the outer object stays empty, because the inner payload is attached last; a
   * null recorder also gives an empty object.
   */
  private JSONObject getDefaultPushConfig(P2PInfoRecorder recorder) {
    JSONObject jsonObject = new JSONObject();
    if (recorder != null) {
      try {
        JSONObject payload = new JSONObject();
        payload.put("callType", recorder.callType());
        payload.put("displayName", CallUtils.getName(recorder.getCurrentAccId(), context.getString(R.string.call_signal_call_type_user_nick_default)));
        payload.put("accId", recorder.getCurrentAccId());
        payload.put("requestId", recorder.imInfo.requestId);
        jsonObject.put("nertcCallkit", payload);
      } catch (Exception e) {
        ALog.e(TAG, "Failed to create default push payload", e);
      }
    } else {
      ALog.e(TAG, "getDefaultPushConfig but recorder is null");
    }
    return jsonObject;
  }

  /**
   * Types other than 1 and 2 give null, which makes terminal skip its id check.
   */
  private String getInnerId(int type) {
    String innerId = null;
    if (type == 1) {
      innerId = recorder.callId;
    } else if (type == 2) {
      innerId = recorder.imChannelId();
    }
    return innerId;
  }

  /**
   * Offline events go through the same filters and handlers as online ones, in list order; entries
   * without channel info are skipped.
   */
  private void handleOfflineEvents(List<V2NIMSignallingEvent> offlineEvents) {
    if (offlineEvents == null || offlineEvents.isEmpty()) {
      return;
    }
    for (V2NIMSignallingEvent offlineEvent : offlineEvents) {
      if (offlineEvent == null || offlineEvent.getChannelInfo() == null) {
        continue;
      }
      handleIMEvent(offlineEvent);
    }
  }

  /**
   * Filter chain before dispatch: no channel info is dropped, events for other channels are
   * dropped except invites, invites lacking a version or RTC channel name in their JSON extension
   * are dropped, and duplicates are dropped through EventFilterHelper.
   */
  private void handleIMEvent(V2NIMSignallingEvent event) {
    V2NIMSignallingEventType eventType = event.getEventType();
    V2NIMSignallingChannelInfo channelInfo = event.getChannelInfo();
    if (null == channelInfo) {
      return;
    }
    String channelId = channelInfo.getChannelId();
    ALog.i(
        TAG, "handle IM Event type =  " + eventType + " channelId = " + channelInfo.getChannelId());
    ALog.i(
        TAG, "handle IM Event type =  " + eventType + " customInfo = " + event.getServerExtension());

    // Invites are exempt because they bring a channel id the recorder does not know yet.
    if ((!TextUtils.equals(recorder.imChannelId(), channelId))
        && eventType != V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE) {
      ALog.i(TAG, "handle IM Event type =  " + eventType + " filter");
      return;
    }
    // Invites without this kit's custom info are ignored silently, without the busy reject that
    // valid invites get.
    if (eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE) {
      P2PCustomInfo customInfo = P2PCustomInfo.fromJson(event.getServerExtension());
      if (customInfo == null || TextUtils.isEmpty(customInfo.getVersion()) || TextUtils.isEmpty(
          customInfo.getChannelName())) {
        ALog.i(TAG, "handle IM Event type =  " + eventType + " filter");
        return;
      }
    }
    // Online and offline deliveries both pass through here, so the duplicate check covers events
    // from either path.
    if (EventFilterHelper.canFilterSameEvent(event)) {
      return;
    }

    switch (eventType) {
      case V2NIM_SIGNALLING_EVENT_TYPE_INVITE:
        handleInviteEvent(event);
        break;
      case V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE:
        handleCancelEvent(event);
        break;
      case V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT:
        handleAcceptEvent(event);
        break;
      case V2NIM_SIGNALLING_EVENT_TYPE_REJECT:
        handleRejectEvent(event);
        break;
      case V2NIM_SIGNALLING_EVENT_TYPE_CLOSE:
        handleCloseEvent(event);
        break;
      case V2NIM_SIGNALLING_EVENT_TYPE_CONTROL:
        handleControlEvent(event);
        break;
      case V2NIM_SIGNALLING_EVENT_TYPE_JOIN:
        handleJoinEvent(event);
      default:
        break;
    }
  }

  /**
   * Learns the joining member's RTC uid and hands the event to SyncJoinEventDispatcher, the same
   * dispatcher that handleUserJoined and handleUserLeave go through.
   */
  private void handleJoinEvent(V2NIMSignallingEvent event) {
    V2NIMSignallingMember member = event.getMember();
    recorder.batchUpdateRtcUid(Collections.singletonList(member));
    SyncJoinEventDispatcher.sendJoinEvent(recorder, event);
  }

  /**
   * Callee side of a new invitation: either rejected as busy or taken as the current call.
   */
  private void handleInviteEvent(V2NIMSignallingEvent event) {
    P2PCustomInfo customInfo = P2PCustomInfo.fromJson(event.getServerExtension());
    if (customInfo == null) {
      ALog.e(TAG, "handleInviteEvent:When receive invite event, the customInfo is null.");
      return;
    }
    String callId = customInfo.getCallId();
    // The id is armed before the busy check, so it is added for rejected invites too.
    callEndFlagSet.add(callId);
    int status = recorder.currentState.getStatus();
    boolean isGroupCalling = NEGroupCall.instance().currentGroupCallInfo() != null;
    // Busy while this engine is not idle or a group call is active: the invite is rejected with
    // hangup reason 3 and the caller's global extra, offline delivery enabled, and the current
    // call is left untouched.
    if (status != 0
        || isGroupCalling) {
      ALog.i(TAG, "user is busy status =  " + recorder.currentState.getStatus());
      // 忙线时直接拒绝
      SignalHelper.reject(new V2NIMSignallingRejectInviteParams.Builder(event.getChannelInfo().getChannelId(), event.getOperatorAccountId(), event.getRequestId())
                  .offlineEnabled(true)
                  .serverExtension(P2PCustomInfo.instance().globalExtra(customInfo.getGlobalExtra())
                          .hangupReasonCode(3).toJson())
                  .build(), null);
    } else {
      // Otherwise the invite becomes the current call: metrics restart for the callee, the state
      // moves to invited and the extension prepares for receiving before the recorder is filled.
      connectRateData.clear();
      connectRateData.callId(callId).isCaller(false).waitTimeStart().startTime();
      recorder.currentState.onInvited();
      connectRateData.rtcInitCostTimeStart();
      rtcCallExtension.doReceiveCallAction();
      connectRateData.rtcInitCostTimeEnd();
      recorder.callId = customInfo.getCallId();
      recorder.isCaller = false;
      recorder.otherUser.accId = event.getOperatorAccountId();
      recorder.imInfo.channelId = event.getChannelInfo().getChannelId();
      recorder.imInfo.channelName = event.getChannelInfo().getChannelName();
      recorder.imInfo.requestId = event.getRequestId();
      // The call type comes from the signalling channel type, not from the custom info.
      recorder.imInfo.callType =
              TypeConvertor.toCallType(event.getChannelInfo().getChannelType());
      recorder.imInfo.globalExtraCopy = customInfo.getGlobalExtra();
      recorder.imInfo.extraInfo = customInfo.getExtraInfo();
      // The RTC channel name comes from the caller's custom info, so both sides join the same RTC
      // channel.
      recorder.rtcInfo.channelName = customInfo.getChannelName();
      int initRtcMode = recorder.configInfo.initRtcMode;
      // Modes 1 and 2 pre-join RTC when the invite arrives; mode 3 defers it to accept.
      if (initRtcMode == 1
          || initRtcMode == 2) {
        preJoinRtc();
      }
      ALog.i(TAG, "handle valid invitation");
      // If the countdown finishes while the invite is still pending, the call ends as a timeout
      // and reason 2 is sent to the caller.
      startCount(recorder.callId);
      // Delegates are told last, once the recorder is filled, so getCallInfo inside the delegate
      // already sees the new call.
      delegateMgr.onReceiveInvited(TypeConvertor.toInviteInfo(recorder));
    }
  }

  /**
   * Caller side: the peer accepted.
   */
  private void handleAcceptEvent(V2NIMSignallingEvent event) {
    ALog.i(
        TAG,
        "accept by user from "
            + event.getOperatorAccountId()
            + ", isJoinRtcWhenCall: "
            + rtcCallExtension.isJoinRtcWhenCall());
    connectRateData.waitTimeEnd();
    // Without join-when-call the caller joins RTC only now; with it RTC is already joined, and the
    // call connects when the remote user joins RTC.
    if (!rtcCallExtension.isJoinRtcWhenCall()) {
      joinRtc();
    }
  }

  /**
   * Handles only cid 3 (switch request or reply) and cid 2 (notice), and nothing while idle. A
   * request for the type already in use is auto-answered with state 2. Example: in an audio call
   * the peer asks for video with state 1; audio2Video false gives a direct switch (state 2),
   * audio2Video true passes state 1 to delegates and changes nothing locally.
   */
  private void handleControlEvent(V2NIMSignallingEvent event) {
    P2PControlInfo controlInfo =
        GsonUtils.fromJson(event.getServerExtension(), P2PControlInfo.class);

    ALog.i(TAG, "control " + event + " -info " + controlInfo);
    if (controlInfo == null) {
      ALog.e(TAG, "controlInfo is null");
      return;
    }

    int state = recorder.currentState.getStatus();
    if (controlInfo.getCid() != 3
        && controlInfo.getCid() != 2) {
      return;
    }
    if (state == 0) {
      return;
    }
    V2NIMSignallingChannelType type = TypeConvertor.toChannelType(controlInfo.getType());
    // The peer asks for the type already in use, so the reply agrees (state 2) and delegates are
    // not told.
    if (recorder.callType() == controlInfo.getType()
        && controlInfo.getState() == 1) {
      ALog.w(TAG, "currentType-" + recorder.callType() + " is the same as the type from control.");
      SignalHelper.control(recorder,
              P2PControlInfo.instance().cid(3).type(type.getValue())
                      .state(2),
              result -> onControlAutoResponse(result));
    } else {
      boolean video2Audio = recorder.configInfo.video2Audio;
      boolean audio2Video = recorder.configInfo.audio2Video;
      if (controlInfo.getCid() == 3) {
        if (controlInfo.getState() == 1) {
          if (type == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO && !video2Audio){
            handleSwitchCallTypeResult(type, 2);
          } else if (type == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO && !audio2Video){
            handleSwitchCallTypeResult(type, 2);
          } else {
            handleSwitchCallTypeResult(type, 1);
          }
        } else {
          // For cid 3 any state other than 1 is passed through; only state 2 changes the local
          // call type.
          handleSwitchCallTypeResult(type, controlInfo.getState());
        }
      } else {
        if (type == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO && !video2Audio) {
          handleSwitchCallTypeResult(type, 2);
        } else if (type == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO && !audio2Video) {
          handleSwitchCallTypeResult(type, 2);
        } else {
          handleSwitchCallTypeResult(type, 1);
        }
      }
    }
  }

  private static void onControlAutoResponse(CommonResult<?> commonResult) {
    ALog.w(TAG, "auto response accept. result is " + commonResult);
  }

  /**
   * Callee side: the caller cancelled the invitation. The cancel extension's reason is kept only
   * if it is 2, anything else becomes 12. Example: reason 5 gives 12, a missing extension gives
   * 12, reason 2 stays 2.
   */
  private void handleCancelEvent(V2NIMSignallingEvent event) {
    ALog.i(TAG, "accept cancel signaling request Id = " + event.getRequestId());
    String extraInfo = null;
    int eventExtraCode = 12;
    P2PCustomInfo customInfo = P2PCustomInfo.fromJson(event.getServerExtension());
    // getHangupReasonCode is given 12 as the value to fall back on.
    if (customInfo != null) {
      extraInfo = customInfo.getExtraInfo();
      eventExtraCode = customInfo.getHangupReasonCode(eventExtraCode);
    }
    // 除超时（2）外，其余取消原因统一使用 12
    String msg = "cancel by user from " + event.getOperatorAccountId() + " timeout. ";
    if (eventExtraCode != 2) {
      eventExtraCode = 12;
    }
    ALog.i(TAG, msg);
    // fromSignalType 1 makes the reject path send only close; 0 goes to the caller as reason and
    // the derived code is used for the end notification.
    terminal(
            recorder.callId,
            0,
            eventExtraCode,
            1,
            msg,
            extraInfo
    );
  }

  /**
   * Caller side: the callee rejected. Busy (extension equal to BUSY_LINE or reason 3) gives reason
   * 3, code 3, record 5; reason 2 gives reason 0, code 2, record 4; anything else gives reason 0,
   * code 14, record 3.
   */
  private void handleRejectEvent(V2NIMSignallingEvent event) {
    String serverExtension = event.getServerExtension();
    P2PCustomInfo customInfo = P2PCustomInfo.fromJson(serverExtension);
    int reasonCode = 14;
    String extraInfo = null;
    if (customInfo != null) {
      reasonCode = customInfo.getHangupReasonCode(reasonCode);
      extraInfo = customInfo.getExtraInfo();
    }
    String msg;
    int operation;
    int recordType;
    if (TextUtils.equals(serverExtension, BUSY_LINE) || reasonCode == 3) {
      msg = "reject as busy from " + event.getOperatorAccountId();
      reasonCode = 3;
      operation = 3;
      recordType = 5;
    } else if (reasonCode == 2) {
      msg = "reject by user from " + event.getOperatorAccountId() + " timeout.";
      reasonCode = 0;
      operation = 2;
      recordType = 4;
    } else {
      msg = "reject by user from " + event.getOperatorAccountId();
      reasonCode = 0;
      operation = 14;
      recordType = 3;
    }
    ALog.i(TAG, msg);
    // The record is sent before teardown, while the recorder still holds this call's type.
    notifyRecord(new NERecord(event.getOperatorAccountId(), recorder.callType(), recordType));

    // fromSignalType 2 makes the cancel path send only close instead of a cancel.
    terminal(
        recorder.callId,
        reasonCode,
        operation,
        2,
        msg,
        extraInfo
    );
  }

  /**
   * The peer closed the call.
   */
  private void handleCloseEvent(V2NIMSignallingEvent event) {
    P2PCustomInfo customInfo = P2PCustomInfo.fromJson(event.getServerExtension());
    int reasonCode = 0;
    String extraInfo = null;
    if (customInfo != null) {
      reasonCode = customInfo.getHangupReasonCode(reasonCode);
      extraInfo = customInfo.getExtraInfo();
    }

    // Reason 0 notifies as 16, any other reason is used as the code itself, e.g. reason 9 gives 9;
    // fromSignalType 3 stops a close being sent back.
    int notifyReasonCode = reasonCode == 0 ? 16 : reasonCode;
    String msg = "close by user from " + event.getOperatorAccountId();
    terminal(
        recorder.callId, reasonCode, notifyReasonCode, 3, msg, extraInfo);
  }

  /**
   * Joins the RTC channel for the current call; the asynchronous outcome arrives in
   * handleJoinChannel.
   */
  private void joinRtc() {
    // A zero own RTC uid cannot join, so the call ends with code 9 before the extension is
    // touched.
    if (recorder.currentUserRtcUid() == 0L){
      ALog.i(TAG, "joinRtc: " + "failed, code is " + 130001);
      String msg = "joinRtc: " + "failed, code is " + 130001;
      terminal(recorder.callId, 9, 9, msg);
      return;
    }

    /* rtc join 相关 CallExtension 用户侧可自定义配置相关参数，并提供返回状态*/
    //1. 缺省获取rtctoken。
    String rtcToken = recorder.getRtcToken();
    String cid = recorder.callId;
    String channelName = recorder.rtcInfo.channelName;
    long rtcUid = recorder.currentUserRtcUid();
    int result;
    String channelInfoRes = recorder.getResponseForChannelInfo();
    ALog.i(TAG, new ParameterMap("joinRtc").append("rtcUid", rtcUid).append("callId", cid).append("channelName", channelName).toValue());
    ALog.i(TAG, new ParameterMap("joinRtc").append("channelInfoRes", InfoFilterUtils.subInfo(channelInfoRes, 0.1)).toValue());
    // 有 channelInfo 且开启快速呼叫时直接设置，否则配置自定义数据。
    if (!TextUtils.isEmpty(channelInfoRes) && recorder.configInfo.enableRtcFastCall) {
      // Fast path: the channel-info response captured for the request made in preJoinRtc is handed
      // to the extension directly.
      connectRateData.isQuickCall(true);
      rtcCallExtension.setChannelResponseInfo(channelInfoRes);
      ALog.i(TAG, "joinRtc: set channelInfo success. fast call.");
    } else {
      connectRateData.isQuickCall(false);
      // Slow path: channel lookup is switched back on, and the caller flag and account travel as
      // custom user data.
      rtcCallExtension.configGetChannelDisable(false);
      String extraInfo = P2PCustomInfo.instance()
              .caller(recorder.isCaller).accId(recorder.currentUserAccId()).toJson();
      rtcCallExtension.configCustomUserData(extraInfo);
      ALog.i(TAG, "joinRtc: channelInfo is empty. slow call.");
    }
    // 按通话类型开关本地视频
    if (recorder.callType() == NECallType.AUDIO) {
      // Local video follows the call type, so an audio call never joins with the camera enabled.
      rtcCallExtension.enableLocalVideo(false);
    } else if (recorder.callType() == NECallType.VIDEO) {
      rtcCallExtension.enableLocalVideo(true);
    }
    connectRateData.rtcJoinTimeStart();
    // Uses the channel name both sides share: generated or chosen by the caller, taken from the
    // invite by the callee.
    result = rtcCallExtension.toJoinChannel(rtcToken,recorder.rtcInfo.channelName,recorder.currentUserRtcUid());
    rtcCallExtension.afterJoinChannel();
    // A synchronous join error ends the call with code 5; afterJoinChannel has already run either
    // way.
    if (result != 0) {
      String msg = "joinRtc:" + "join rtc channel failed and rtc code is " + result;
      terminal(recorder.callId, 5, 5, msg);
    }
    ALog.i(TAG, new ParameterMap("joinRtcResult").append("resultCode", result).toValue());
  }

  /**
   * An RTC disconnect ends the call in any state, with reason 0 sent and code 10 for the end
   * notification.
   */
  private void handleDisconnected(int reason) {
    ALog.i(TAG, new ParameterMap("onDisconnect").append("reason", reason).toValue());
    terminal(recorder.callId, 0, 10, "local rtc disconnected with reason code " + reason);
  }

  /**
   * Only logs; the state was already reset by terminal before RTC was left.
   */
  private void handleLeaveChannel(int reason) {
    ALog.i(TAG, "onLeaveChannel set status idle when onLeaveChannel and reason is " + reason);
  }

  /**
   * Called by terminal in every state, even when RTC was never joined; the extension's result is
   * only logged.
   */
  private void leaveRtc() {
    rtcCallExtension.beforeLeaveChannel();
    int result = rtcCallExtension.toLeaveChannel();
    rtcCallExtension.afterLeaveChannel();
    ALog.i(TAG, new ParameterMap("leaveRtcResult").append("resultCode", result).toValue());
  }

  /**
   * Reports the asynchronous outcome of joinRtc.
   */
  private void handleJoinChannel(int result, long cId, long elapsed) {
    ALog.i(
        TAG,
        "onJoinChannel result = "
            + result
            + " rtcChannelId = "
            + cId
            + " time ="
            + elapsed);
    // The RTC channel id and media timings are recorded even when the call has already ended.
    recorder.rtcInfo.channelId = cId;

    connectRateData.rtcJoinTimeEnd().rtcCid(cId).rtcUid(recorder.currentUserRtcUid()).rtcVideoTimeStart()
        .rtcAudioTimeStart();

    if (recorder.currentState.getStatus() == 0) {
      ALog.w(TAG, "onJoinChannel on state idle.");
      return;
    }

    // A failed join ends the call with code 5; a successful one only checks that the own uid maps
    // back to an account.
    if (result != 0) {
      String msg = "join rtc failed with rtc code " + result;
      terminal(recorder.callId, 5, 5, msg);
    } else {
      if (recorder.getAccId(recorder.currentUserRtcUid(), true) == null) {
        ALog.e(TAG, "onJoinChannel accId is null.");
      }
    }
  }

  /**
   * RTC init failure ends a live call with code 4; while idle it is ignored.
   */
  private void handleSdkInitFailed() {
    if (recorder.currentState.getStatus() != 0) {
      String msg = "init rtc error.";
      terminal(recorder.callId, 4, 4, msg);
    }
  }

  /**
   * The remote RTC join is what marks the call connected; events are routed through
   * SyncJoinEventDispatcher, which supplies the account for the uid.
   */
  private void handleUserJoined(long uid) {
    SyncJoinEventDispatcher.handleSync(recorder, uid, accId -> {
      ALog.i(TAG, new ParameterMap("handleUserJoined").append("uid", uid).append("accId", accId).toValue());
      int state = recorder.currentState.getStatus();
      if (state == 0) {
        ALog.e(TAG, new ParameterMap("handleUserJoined").append("currentState", state).toValue());
        return;
      }
      // Joining stops the countdown, so a connected call can no longer time out.
      timer.cancel();
      ALog.i(TAG, "countdown cancel when user was joined.");

      // Delegates hear onCallConnected only after the state has moved to dialog.
      recorder.currentState.dialog();
      ALog.i(TAG, "onUserJoined set status dialog");

      ALog.i(TAG, new ParameterMap("onUserJoined").append("uid", uid).append("accId", accId).toValue());
      connectRateData.isRemoteJoinRtc(true);
      delegateMgr.onCallConnected(TypeConvertor.toNECallInfo(recorder));
    });
  }

  /**
   * A remote leave ends the call only in the dialog state (status 3); in any other state it is
   * only logged.
   */
  private void handleUserLeave(long uid, int reason) {
    SyncJoinEventDispatcher.handleSync(recorder, uid, accId -> {
      ALog.i(TAG, new ParameterMap("onUserLeave").append("uid", uid).append("accId", accId).append("reason", reason).toValue());
      int state = recorder.currentState.getStatus();
      if (state != 3) {
        ALog.e(TAG, new ParameterMap("handleUserLeave").append("currentState", state).toValue());
        return;
      }
      String msg = "user " + uid + " leave rtc channel with reason " +reason;
      // Reason 0 maps to end code 20, any other reason to 19.
      terminal(recorder.callId, 0, reason == 0 ? 20 : 19, msg);
    });
  }

  /**
   * Metrics are reported once both first-frame timings exist; whichever frame arrives second sends
   * the report.
   */
  private void handleFirstVideoFrameDecoded(long uid) {
    ALog.i(TAG, new ParameterMap("onFirstVideoFrameDecoded").append("rtcUid", uid).toValue());
    connectRateData.rtcVideoTimeEnd();
    connectRateData.firstVideoFrameTimeEnd();
    if (connectRateData.isRtcAudioTimeAvailable()) {
      CallEventReporter.reportCommonEvent(connectRateData);
    }
  }

  /**
   * Audio calls report on the first audio frame alone; video calls wait until video timing is also
   * available.
   */
  private void handleRtcFirstAudioFrameDecoded(long uid) {
    ALog.i(TAG, new ParameterMap("onFirstAudioFrameDecoded").append("rtcUid", uid).toValue());
    connectRateData.rtcAudioTimeEnd();
    connectRateData.firstAudioFrameTimeEnd();
    if (recorder.callType() == NECallType.AUDIO
        || connectRateData.isRtcVideoTimeAvailable()) {
      CallEventReporter.reportCommonEvent(connectRateData);
    }
  }

  /** 开始计时 */
  private void startCount(String callId) {
    String msg = "countdown";
    // Keyed by call id with the configured timeout.
    timer.start(
        callId,
        recorder.configInfo.timeout,
        new NECountDownTimer.TimerNotify() {
          @Override
          public void onTick(String callId, long millisUntilFinished) {
            // Once the state leaves 1 and 2, the call has either connected or ended, so the timer
            // stops itself.
            if (recorder.currentState.getStatus() != 1
                && recorder.currentState.getStatus() != 2) {
              timer.cancel();
              ALog.i(TAG, "countdown cancel tick!");
            }
          }

          @Override
          public void onFinish() {
            ALog.i(TAG, "countdown finish!");
            // Finishing after the call left states 1 and 2 does nothing.
            if (recorder.currentState.getStatus() != 1
                && recorder.currentState.getStatus() != 2) {
              return;
            }

            //超时按取消、拒绝处理。
            if (recorder.isCaller
                && !TextUtils.isEmpty(recorder.otherUser.accId)){
              // Only the caller records an unanswered call, with type 4.
              notifyRecord(
                  new NERecord(
                      recorder.otherUser.accId, recorder.callType(), 4));
            }
            // Reason 2 goes to the peer, whose cancel or reject handler treats it as a timeout and
            // ends with code 2.
            terminal(recorder.callId, 2, 2, "local time out.");
          }
        });
    ALog.i(TAG, msg + " start!");
  }

  /**
   * Success is always code 0 with message "success".
   */
  private <T> void notifySuccessResult(NEResultObserver<CommonResult<T>> callback, T data) {
    CommonResult<T> callBackResult =
        new CommonResult<>(0, "success", null, data);
    notifyResult(callback, callBackResult);
  }

  private <T> void notifyFailResult(
      NEResultObserver<CommonResult<T>> callback, int code, String msg) {
    CommonResult<T> callBackResult = new CommonResult<>(code, msg);
    // The failure is passed through toCallResult before delivery, so the code the observer sees
    // can differ from the one passed in.
    notifyResult(callback, callBackResult.toCallResult());
  }

  private <T> void notifyResult(
      NEResultObserver<CommonResult<T>> callback, CommonResult<T> value) {
    ALog.i(TAG,
            new ParameterMap("notifyResult")
                    .append("observer", callback)
                    .append("result", value)
                    .toValue());

    // A null callback is allowed; the result is still logged.
    if (callback == null) {
      return;
    }
    callback.onResult(value);
  }

  /**
   * Uses the current recorder's call id, so it must run before resetState.
   */
  private void notifyCallEnd(int errorCode, String message) {
    notifyCallEnd(recorder.callId, errorCode, message, null);
  }

  private void notifyCallEnd(String callId, int errorCode, String message, String extraInfo) {
    // Removing the id decides delivery: an id never armed, or already used by an earlier end, is
    // dropped silently.
    boolean contains = callEndFlagSet.remove(callId);
    ALog.i(TAG,new ParameterMap("notifyCallEnd")
            .append("errorCode", errorCode)
                    .append("message", message)
                            .append("contains", contains)
                                    .append("callId", callId)
                                            .append("extraInfo", extraInfo)
            .toValue());
    if (!contains) {
      return;
    }
    // Metrics are reported with the end only when they are valid.
    if (connectRateData.isValid()) {
      CallEventReporter.reportCommonEvent(connectRateData);
    }
    NECallEndInfo callEndInfo = new NECallEndInfo(errorCode, message, extraInfo);
    delegateMgr.onCallEnd(callEndInfo);
  }

  /**
   * Returns the engine to idle: local action 6, join-sync data, timer, recorder, duplicate filter
   * and extension state are all reset. It does not leave RTC; terminal does that just before
   * calling it.
   */
  private void resetState() {
    ALog.i(TAG, "reset State!");

    NECallLocalActionMgr.getInstance().onLocalAction(6, 0, null);
    SyncJoinEventDispatcher.clear();
    timer.cancel();
    recorder.reset();
    EventFilterHelper.reset();
    rtcCallExtension.doResetCallStateAction();
  }

  private void notifyRecord(NERecord record) {
    ALog.i(TAG, new ParameterMap("notifyRecord").append("record", record).toValue());
    // A null record or a null provider is ignored.
    if (record != null && recordProvider != null) {
      recordProvider.onRecordSend(record);
    }
  }

  @Override
  public void addCallDelegate(NECallEngineDelegate delegate) {
    ALog.iApi(TAG, new ParameterMap("addCallDelegate").append("delegate", delegate));

    CallEventReporter.CallKitApiEvent report =
        new CallEventReporter.CallKitApiEvent("addCallDelegate");
    // Added delegates receive invites, connections, type changes and call ends through
    // delegateMgr.
    delegateMgr.addCallback(delegate);
    report.callId(recorder.callId).param("delegate", String.valueOf(delegate)).toReport();
  }

  @Override
  public void removeCallDelegate(NECallEngineDelegate delegate) {
    ALog.iApi(TAG, new ParameterMap("removeCallDelegate").append("delegate", delegate));
    CallEventReporter.CallKitApiEvent report =
        new CallEventReporter.CallKitApiEvent("removeCallDelegate");
    // Removal affects only later events; delegates already being notified are not interrupted.
    delegateMgr.removeCallback(delegate);
    report
        .callId(recorder.callId)
        .param("delegate", String.valueOf(delegate))
        .toReport();
  }
}
