/*
 * Runs one group call at a time as a state machine that public actions, server responses, IM
 * custom notifications and RTC callbacks all drive. Each action checks configParam and
 * currentState, then sends a request through NEGroupCallNetCore. The matching handler updates
 * currentGroupCallInfo, joins the RTC channel through the CallExtension and reports the result to
 * the caller's observer and to NEGroupCallbackMgr. Incoming notifications start invitations, merge
 * member changes or end the call. Every failure, hangup or timeout ends in reset(), which returns
 * to state 0 and leaves the channel. init must run before any action, because an action only
 * returns dataCode 30005 while configParam is null.
 */
package com.netease.yunxin.kit.call.group.internal;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.notification.V2NIMBroadcastNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.kit.call.common.NECallExtensionMgr;
import com.netease.yunxin.kit.call.common.NECountDownTimer;
import com.netease.yunxin.kit.call.common.NimNotificationWrapper;
import com.netease.yunxin.kit.call.group.GroupCallHangupEvent;
import com.netease.yunxin.kit.call.group.GroupCallMember;
import com.netease.yunxin.kit.call.group.NEGroupCall;
import com.netease.yunxin.kit.call.group.NEGroupCallActionObserver;
import com.netease.yunxin.kit.call.group.NEGroupCallInfo;
import com.netease.yunxin.kit.call.group.NEGroupCallbackMgr;
import com.netease.yunxin.kit.call.group.NEGroupIncomingCallReceiver;
import com.netease.yunxin.kit.call.group.PushConfigProviderForGroup;
import com.netease.yunxin.kit.call.group.internal.net.NEGroupCallNetCore;
import com.netease.yunxin.kit.call.group.internal.net.request.BaseRequest;
import com.netease.yunxin.kit.call.group.internal.net.request.CallRequest;
import com.netease.yunxin.kit.call.group.internal.net.request.InviteRequest;
import com.netease.yunxin.kit.call.group.internal.net.request.JoinRequest;
import com.netease.yunxin.kit.call.group.internal.net.request.QueryCallInfoRequest;
import com.netease.yunxin.kit.call.group.internal.net.request.QueryMemberRequest;
import com.netease.yunxin.kit.call.group.internal.net.request.UpdateRequest;
import com.netease.yunxin.kit.call.group.internal.net.response.CallResponse;
import com.netease.yunxin.kit.call.group.internal.net.response.InviteResponse;
import com.netease.yunxin.kit.call.group.internal.net.response.JoinResponse;
import com.netease.yunxin.kit.call.group.internal.net.response.QueryCallInfoResponse;
import com.netease.yunxin.kit.call.group.internal.net.response.QueryMemberResponse;
import com.netease.yunxin.kit.call.group.internal.net.response.UpdateResponse;
import com.netease.yunxin.kit.call.group.param.GroupAcceptParam;
import com.netease.yunxin.kit.call.group.param.GroupCallParam;
import com.netease.yunxin.kit.call.group.param.GroupConfigParam;
import com.netease.yunxin.kit.call.group.param.GroupHangupParam;
import com.netease.yunxin.kit.call.group.param.GroupInviteParam;
import com.netease.yunxin.kit.call.group.param.GroupJoinParam;
import com.netease.yunxin.kit.call.group.param.GroupPushParam;
import com.netease.yunxin.kit.call.group.param.GroupQueryCallInfoParam;
import com.netease.yunxin.kit.call.group.param.GroupQueryMembersParam;
import com.netease.yunxin.kit.call.group.result.BaseActionResult;
import com.netease.yunxin.kit.call.group.result.GroupAcceptResult;
import com.netease.yunxin.kit.call.group.result.GroupCallResult;
import com.netease.yunxin.kit.call.group.result.GroupHangupResult;
import com.netease.yunxin.kit.call.group.result.GroupInviteResult;
import com.netease.yunxin.kit.call.group.result.GroupJoinResult;
import com.netease.yunxin.kit.call.group.result.GroupQueryCallInfoResult;
import com.netease.yunxin.kit.call.group.result.GroupQueryMembersResult;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.nertc.nertcvideocall.model.CallExtension;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcCallbackExTemp;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcCallbackProxyMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * All of its state sits in instance fields with no synchronization, so actions, response lambdas
 * and listener callbacks all read and write the same currentState and currentGroupCallInfo.
 */
public final class NEGroupCallImpl extends NEGroupCall {
  private static final String TAG = "NEGroupCallImpl";

  /**
   * Set from GroupConfigParam in init, sent in call, join, accept and hangup requests, and zeroed
   * by release.
   */
  private long currentRtcUid;
  /**
   * Refreshed from NIMClient when custom notifications arrive and in groupCall and groupJoin, and
   * mirrored into BaseRequest.currentUserAccId; groupAccept uses the value its invitation stored.
   */
  private String currentAccId;
  // 0: idle, 1: invited, 2: calling or joining, 3: in call
  private int currentState = 0;
  /**
   * Non-null while a call is being set up or is active, and null after reset; notifications other
   * than type 1 are dropped unless their callId matches this object's callId.
   */
  private NEGroupCallInfo currentGroupCallInfo;
  /**
   * Used only for the callee's invitation timeout: started on an invitation, cancelled by reset
   * and by the accept response.
   */
  private final NECountDownTimer timer = new NECountDownTimer();

  /**
   * Null means not initialized; checkParamFailed tests exactly this, and release sets it back to
   * null.
   */
  private GroupConfigParam configParam;
  /**
   * Set when an invitation arrives while extension is still null, so that groupAccept performs the
   * skipped doReceiveCallAction later; groupAccept clears it once that is done.
   */
  private boolean isCalledByInvitor = false;

  // External call extension, handles RTC channel join/leave and call state actions
  private CallExtension extension;
  private PushConfigProviderForGroup pushConfigProviderForGroup;

  // RTC callback monitoring, handles join failures and disconnects
  private final NERtcCallbackExTemp callbackExTemp =
      new NERtcCallbackExTemp() {

        @Override
        public void onJoinChannel(int result, long channelId, long elapsed, long uid) {
          ALog.d(TAG, "onJoinChannel");

          // A join result that arrives with no call in progress is only logged, so a late RTC
          // callback cannot hang up after reset.
          if (currentState == 0 || currentGroupCallInfo == null) {
            ALog.w(TAG, "onJoinChannel state error.");
            return;
          }

          // If rtc failed to join the channel, hang up directly.
          if (result != 0) {
            // With ignoreState true a reject goes to the server whatever the state, and the local
            // call resets because the callId matches; the null observer means only
            // NEGroupCallbackMgr hears the hangup result.
            hangupInner(
                new GroupHangupParam(currentGroupCallInfo.callId, "join rtc failed."), null, true);
          }
        }

        @Override
        public void onDisconnect(int reason) {
          ALog.d(TAG, "onDisconnect code is " + reason);
          // Disconnects while idle, invited or still connecting (states 0 to 2) are only logged.
          if (currentState != 3) {
            ALog.w(TAG, "onDisconnect state error.");
            return;
          }

          // Execute the hang up action after rtc disconnects.
          GroupCallHangupEvent event = new GroupCallHangupEvent(currentGroupCallInfo.callId);
          event.reason = "disconnect rtc by code " + reason;
          // Ends the call locally without any server request, unlike hangupInner.
          handleHangup(event);
        }
      };

  // IM notification listening, responsible for processing custom notifications
  private final V2NIMNotificationListener notificationListener =
      new V2NIMNotificationListener() {
        // Broadcast notifications are not used by group calls.
        @Override
        public void onReceiveBroadcastNotifications(
            List<V2NIMBroadcastNotification> list) {}

        @Override
        public void onReceiveCustomNotifications(
            List<V2NIMCustomNotification> list) {
          if (list == null) {
            ALog.e(TAG, "onReceiveCustomNotifications but customNotifications == null");
            return;
          }

          // Always update the current account first.
          currentAccId = NIMClient.getCurrentAccount();
          // Also stored on BaseRequest, so requests built while handling this batch, such as a
          // busy reject, carry the current account.
          BaseRequest.currentUserAccId = currentAccId;

          for (V2NIMCustomNotification notification : list) {
            // A null result means the content did not parse as a group-call message, so
            // notifications from other features are skipped.
            GroupTypeMsg msg = handleMsgFromIM(notification.getContent());
            if (msg != null) {
              // Process the notification of group call.
              updateAndNotifyOuter(msg);
            }
          }
        }
      };

  /**
   * True until init stores a GroupConfigParam and again after release.
   */
  private boolean checkParamFailed() {
    return configParam == null;
  }

  /**
   * Returns the provider's config with an empty pushContent replaced by the default text; without
   * a provider it builds a default param carrying that same text. It reads groupCallInfo only
   * through the provider.
   */
  private GroupPushParam getGroupPushParam(NEGroupCallInfo groupCallInfo) {
    ALog.d(TAG, "getGroupPushParam");
    GroupPushParam result;
    if (pushConfigProviderForGroup != null) {
      ALog.d(TAG, "getGroupPushParam - provider");
      result = pushConfigProviderForGroup.providePushConfig(groupCallInfo);
      if (TextUtils.isEmpty(result.pushContent)) {
        result.pushContent = "邀请你参加多人通话";
      }
    } else {
      result = new GroupPushParam(1, "邀请你参加多人通话", null, null);
    }
    return result;
  }

  /**
   * Notifies listeners before reset, so they still see the call as ended rather than as
   * idle-with-no-call; no server request is sent.
   */
  private void handleHangup(GroupCallHangupEvent event) {
    ALog.d(TAG, new ParameterMap("handleHangup").append("event", event).toValue());
    // Hang up the current call and notify external.
    NEGroupCallbackMgr.instance().onGroupCallHangup(event);
    reset();
  }

  /**
   * Runs when the accept request returns. The invitation timer is cancelled first and on every
   * outcome, so a timeout cannot fire while the response is processed.
   */
  private void handleAcceptResponse(
      NEResultObserver<GroupAcceptResult> observer, UpdateResponse response) {
    ALog.d(TAG, "groupAccept result. " + response);
    timer.cancel();
    GroupAcceptResult result =
        new GroupAcceptResult(
            response.code, response.dataCode, response.callId, currentGroupCallInfo);
    // If the call ended while the accept request was in flight, for example by the invitation
    // timeout, state is no longer 1 and the accept fails with dataCode 30001, which also resets.
    if (currentState != 1) {
      notifyResultFailed(2, observer, result, null, 30001);
      return;
    }

    if (currentGroupCallInfo == null) {
      notifyResultFailed(2, observer, result, null, 30002);
      return;
    }

    if (response.isSuccessfull()) {
      currentState = 3;
      // Update local data from the response
      currentGroupCallInfo.callId = response.callId;
      // Update data and join RTC; the server lists the members without the caller
      if (response.userList != null) {
        currentGroupCallInfo.memberList = response.userList;
      }
      // Passes the caller's RTC uid from the response together with member state 2.
      currentGroupCallInfo.appendOrUpdateCaller(response.callerRtcUid, 2);
      currentGroupCallInfo.startTimestamp = response.startTimestamp;

      // This account's RTC uid is looked up in the member list by currentAccId instead of using
      // currentRtcUid.
      int joinChannelResult =
          toJoinRtc(
              response.rtcToken,
              response.rtcChannelName,
              currentGroupCallInfo.getRtcUidByAccId(currentAccId));
      // The nonzero code from toJoinChannel becomes sdkCode with dataCode 30004;
      // notifyResultFailed then resets, which leaves the channel again.
      if (joinChannelResult != 0) {
        // Join rtc failed.
        notifyResultFailed(2, observer, result, joinChannelResult, 30004);
        return;
      }

      // The user has accepted the call and reported it.
      notifyResult(2, observer, result);
    } else {
      // Server failure keeps the response's own codes (both override arguments are null) and
      // resets.
      notifyResultFailed(2, observer, result, null, null);
    }
  }

  /**
   * Reports the callId and reason of the request rather than of the response; there is no reset
   * here because hangupInner has already reset before the reply arrives.
   */
  private void handleHangupResponse(
      GroupHangupParam param, NEResultObserver<GroupHangupResult> observer, UpdateResponse response) {
    ALog.d(TAG, "groupHangup result. " + response + ", callId is " + param.callId);
    notifyResult(
        3,
        observer,
        new GroupHangupResult(response.code, response.dataCode, param.callId, param.reason));
  }

  /**
   * Completes groupCall. State is set to 3 before the outcome is known; every failure path below
   * resets it to 0 through notifyResultFailed.
   */
  private void handleCallResponse(NEResultObserver<GroupCallResult> observer, CallResponse response) {
    ALog.d(TAG, "groupCall result. " + response);
    currentState = 3;
    GroupCallResult result =
        new GroupCallResult(
            response.code,
            response.dataCode,
            response.callId,
            response.callerRtcUid,
            response.startTimestamp);

    if (response.isSuccessfull()) {
      if (currentGroupCallInfo == null) {
        notifyResultFailed(1, observer, result, null, 30002);
        return;
      }

      // Update local data
      currentGroupCallInfo.callId = response.callId;
      currentGroupCallInfo.appendOrUpdateCaller(response.callerRtcUid, 2);
      // The chained assignment sets both startTimestamp and inviteTimestamp to the server's start
      // time.
      currentGroupCallInfo.startTimestamp =
          currentGroupCallInfo.inviteTimestamp = response.startTimestamp;
      // Falls back to the callId when the server returns no channel name, e.g. rtcChannelName ""
      // and callId "c1" joins channel "c1".
      String rtcChannelName =
          TextUtils.isEmpty(response.rtcChannelName) ? response.callId : response.rtcChannelName;
      // The caller joins with the callerRtcUid from the response, not with currentRtcUid.
      int joinChannelResult = toJoinRtc(response.rtcToken, rtcChannelName, response.callerRtcUid);
      if (joinChannelResult != 0) {
        ALog.e(TAG, "groupCall result, join rtc error. " + joinChannelResult);
        notifyResultFailed(1, observer, result, joinChannelResult, 30004);
        return;
      }
      notifyResult(1, observer, result);
    } else {
      notifyResultFailed(1, observer, result, null, null);
    }
  }

  /**
   * Only reports; the local member list is not changed by an invite response.
   */
  private void handleInviteResponse(
      GroupInviteParam param, NEResultObserver<GroupInviteResult> observer, InviteResponse response) {
    ALog.d(TAG, "groupInvite result. " + response);
    notifyResult(
        4,
        observer,
        new GroupInviteResult(response.code, response.dataCode, param.callId));
  }

  /**
   * Fills the empty info that groupJoin created. There is no state check here, only the null
   * check, because groupJoin already required the idle state.
   */
  private void handleJoinResponse(
      NEResultObserver<GroupJoinResult> observer, JoinResponse response) {
    ALog.d(TAG, "groupJoin result. " + response);
    GroupJoinResult result =
        new GroupJoinResult(
            response.code, response.dataCode, response.callId, currentGroupCallInfo);

    if (currentGroupCallInfo == null) {
      notifyResultFailed(5, observer, result, null, 30002);
      return;
    }

    if (response.isSuccessfull()) {
      currentState = 3;
      currentGroupCallInfo.callId = response.callId;
      currentGroupCallInfo.callerAccId = response.callerAccId;
      currentGroupCallInfo.extraInfo = response.extraInfo;
      currentGroupCallInfo.inviteMode = response.inviteMode;
      currentGroupCallInfo.joinMode = response.joinMode;
      currentGroupCallInfo.startTimestamp = response.startTimestamp;
      // A joiner has no invitation, so the invite time is the local clock at the moment the join
      // succeeds.
      currentGroupCallInfo.inviteTimestamp = System.currentTimeMillis();

      // Update data and join RTC
      currentGroupCallInfo.rtcChannelName = response.rtcChannelName;
      currentGroupCallInfo.groupType = response.groupType;
      currentGroupCallInfo.groupId = response.groupId;
      if (response.userList != null) {
        currentGroupCallInfo.memberList = response.userList;
      }
      currentGroupCallInfo.appendOrUpdateCaller(response.callerRtcUid, 2);

      int joinChannelResult =
          toJoinRtc(
              response.rtcToken,
              currentGroupCallInfo.rtcChannelName,
              currentGroupCallInfo.getRtcUidByAccId(currentAccId));
      if (joinChannelResult != 0) {
        // Join rtc failed.
        notifyResultFailed(5, observer, result, joinChannelResult, 30004);
        return;
      }

      // Joined successfully.
      notifyResult(5, observer, result);
    } else {
      notifyResultFailed(5, observer, result, null, null);
    }
  }

  /**
   * Independent of the current call: a failure carries null info, and a success builds a fresh
   * NEGroupCallInfo without touching currentGroupCallInfo.
   */
  private void handleQueryCallInfoResponse(
      NEResultObserver<GroupQueryCallInfoResult> observer, QueryCallInfoResponse response) {
    ALog.d(TAG, "groupQueryCallInfo result. " + response);
    if (!response.isSuccessfull()) {
      GroupQueryCallInfoResult result =
          new GroupQueryCallInfoResult(response.code, response.dataCode, response.callId, null);
      notifyResult(7, observer, result);
      return;
    }

    NEGroupCallInfo info = new NEGroupCallInfo();
    info.callerAccId = response.callerAccId;
    info.callId = response.callId;
    info.joinMode = response.joinMode;
    info.inviteMode = response.inviteMode;
    info.startTimestamp = response.startTimestamp;
    info.extraInfo = response.extraInfo;
    info.timeout = response.timeout;
    GroupQueryCallInfoResult result =
        new GroupQueryCallInfoResult(response.code, response.dataCode, response.callId, info);
    notifyResult(7, observer, result);
  }

  /**
   * A failure uses the request's callId with null caller and null list; a success uses the
   * response's callId and builds the caller entry with callerState.
   */
  private void handleQueryMembersResponse(
      NEResultObserver<GroupQueryMembersResult> observer,
      GroupQueryMembersParam param,
      QueryMemberResponse response) {
    ALog.d(TAG, "groupQueryMembers result. " + response);
    if (!response.isSuccessfull()) {
      GroupQueryMembersResult result =
          new GroupQueryMembersResult(response.code, response.dataCode, param.callId, null, null);
      notifyResult(6, observer, result);
      return;
    }

    GroupCallMember caller = new GroupCallMember(response.callerAccId, response.callerRtcUid);
    caller.state = response.callerState;
    GroupQueryMembersResult result =
        new GroupQueryMembersResult(
            response.code, response.dataCode, response.callId, caller, response.userList);
    notifyResult(6, observer, result);
  }

  /**
   * The server action is always "reject": explicitly in states 1 to 3, and through the fallback
   * when ignoreState lets an idle hangup through. In state 0 with ignoreState false no request is
   * sent and the result is reported with dataCode 30001 and no reset.
   */
  private void hangupInner(
      GroupHangupParam param, NEResultObserver<GroupHangupResult> observer, boolean ignoreState) {

    // Determine the state and call the corresponding interface of the server.
    String action = null;
    if (currentState == 3 || currentState == 2 || currentState == 1) {
      // In these three states, a hangup is sent as reject
      action = "reject";
    }

    if (action == null && !ignoreState) {
      ALog.w(TAG, "groupHangup state error.");
      notifyResult(3, observer, new GroupHangupResult(200, 30001, param.callId, param.reason));
      return;
    }

    String requestAction = action == null ? "reject" : action;
    // The reply is not awaited; the local reset below runs right after sending, so
    // handleHangupResponse always runs after the state is already 0.
    NEGroupCallNetCore.sendRequest(
        new UpdateRequest(param.callId, currentAccId, currentRtcUid, requestAction, param.reason),
        UpdateResponse.class,
        response -> handleHangupResponse(param, observer, response));

    if (currentGroupCallInfo != null && TextUtils.equals(param.callId, currentGroupCallInfo.callId)) {
      // 仅当当前正在进行相应组呼时，响应挂断并且重置当前状态
      reset();
    }
  }

  /**
   * func tells NEGroupCallbackMgr which action finished, as used in this class: 1 call, 2 accept,
   * 3 hangup, 4 invite, 5 join, 6 query members, 7 query call info. The observer may be null, and
   * nothing is reset here.
   */
  private <T extends BaseActionResult> void notifyResult(
      int func, NEResultObserver<T> observer, T result) {
    ALog.d(
        TAG,
        new ParameterMap("notifyResult").append("observer", observer).append("result", result).toValue());
    NEGroupCallbackMgr.instance().onLocalAction(func, result);
    if (observer != null) {
      observer.onResult(result);
    }
  }

  /**
   * A null sdkCode or dataCode keeps the value already in result, e.g. (null, 30002) changes only
   * dataCode. It always resets, so any failed action also ends whatever call was in progress.
   */
  private <T extends BaseActionResult> void notifyResultFailed(
      int func,
      NEResultObserver<T> observer,
      T result,
      Integer sdkCode,
      Integer dataCode) {
    ALog.w(
        TAG,
        new ParameterMap("notifyResultFailed")
            .append("observer", observer)
            .append("result", result)
            .append("sdkCode", sdkCode)
            .append("dataCode", dataCode)
            .toValue());
    // Modification of result data information
    if (result != null) {
      if (sdkCode != null) {
        result.sdkCode = sdkCode;
      }
      if (dataCode != null) {
        result.dataCode = dataCode;
      }
    }

    // Notification callback
    NEGroupCallbackMgr.instance().onLocalAction(func, result);
    if (observer != null) {
      observer.onResult(result);
    }

    // Failed action, reset status
    reset();
  }

  /**
   * Clears the state and the info before the teardown, and catches every Throwable from the
   * extension, so the state is cleared even when leaving the channel fails. It runs the leave
   * steps even when already idle, as groupCall does before starting.
   */
  private void reset() {
    ALog.d(TAG, "reset");
    currentState = 0;
    currentGroupCallInfo = null;

    try {
      // Cancel the timer.
      timer.cancel();

      // Actual disconnection and call state reset.
      if (extension != null) {
        ALog.d(TAG, "toLeaveChannel and resetCallState");
        extension.beforeLeaveChannel();
        // After the call ends, exit the channel.
        extension.toLeaveChannel();
        extension.afterLeaveChannel();
        extension.doResetCallStateAction();
      }
    } catch (Throwable throwable) {
      ALog.e(TAG, "reset error by extension." + throwable);
    }
  }

  /**
   * Wraps the join with the extension's before and after hooks and returns the code of
   * toJoinChannel, where 0 means success. It expects extension to have been set by init.
   */
  private int toJoinRtc(String token, String channelName, long uid) {
    ALog.d(
        TAG,
        new ParameterMap("toJoinRtc")
            .append("token", token)
            .append("channelName", channelName)
            .append("uid", uid)
            .toValue());
    extension.beforeJoinChannel();
    // Joining the RTC channel, returns the result code
    int result = extension.toJoinChannel(token, channelName, uid);
    extension.afterJoinChannel();
    ALog.d(TAG, new ParameterMap("toJoinRtc").append("result code", result).toValue());

    return result;
  }

  /**
   * A fresh GroupTypeMsg per notification, returned only if parse succeeds.
   */
  private GroupTypeMsg handleMsgFromIM(String content) {
    GroupTypeMsg typeMsg = new GroupTypeMsg();
    return typeMsg.parse(content) ? typeMsg : null;
  }

  /**
   * Dispatches on message type, as the branch comments label them: 1 invitation, 2 member change,
   * 3 forced hangup. Type 1 passes the filter with no current call; the other types need a
   * matching callId.
   */
  private void updateAndNotifyOuter(@Nullable GroupTypeMsg typeMsg) {
    ALog.d(
        TAG,
        new ParameterMap("updateAndNotifyOuter")
            .append("typeMsg", typeMsg)
            .append("currentState", currentState)
            .append("currentGroupCallInfo", currentGroupCallInfo)
            .toValue());
    if (checkParamFailed()) {
      ALog.e(TAG, "NEGroup was not init.");
      return;
    }

    if (typeMsg == null) {
      return;
    }
    if (typeMsg.type != 1 && (currentGroupCallInfo == null || !TextUtils.equals(typeMsg.callId, currentGroupCallInfo.callId))) {
      ALog.w(TAG, "filter");
      return;
    }

    switch (typeMsg.type) {
      case 1:
        // Invitation notification
        NEGroupCallInfo info = typeMsg.toNEGroupCallInfo();
        // The timeout is in seconds: with timeout 30 and an invitation sent 45,000 ms ago, 45,000
        // > 30,000 and the invitation is dropped.
        long duration = System.currentTimeMillis() - info.inviteTimestamp;
        if (duration > info.timeout * 1000L) {
          ALog.w(TAG, "The invitation was timeout.");
          // Filter out invalid invitations
          return;
        }

        if (currentGroupCallInfo != null && TextUtils.equals(currentGroupCallInfo.callId, typeMsg.callId)) {
          ALog.w(TAG, "filter repeated invite msg.");
          // Filter out duplicate invitation messages
          return;
        }

        // Busy is either a group call here or a state other than 0 in the p2p engine. The reject
        // uses the new invitation's callId, which differs from the current one after the duplicate
        // filter, so hangupInner does not reset the call in progress.
        if (currentState != 0 || NECallEngine.sharedInstance().getCallInfo().callStatus != 0) {
          // In other calls, directly decline it and inform the other party that it is busy.
          hangupInner(new GroupHangupParam(typeMsg.callId, "busy"), null, true);
          return;
        }

        // Without an extension the receive-call action is deferred to groupAccept through
        // isCalledByInvitor.
        if (extension != null) {
          extension.doReceiveCallAction();
        } else {
          isCalledByInvitor = true;
        }

        currentGroupCallInfo = info;
        currentState = 1;

        // Start the callee's invitation timer, hang up with timeout when it finishes.
        timer.start(
            currentGroupCallInfo.callId,
            currentGroupCallInfo.timeout * 1000L,
            new NECountDownTimer.TimerNotify() {
              @Override
              public void onTick(String callId, long millisUntilFinished) {
                if (currentState == 3 || currentState == 0) {
                  // Connected or cancelled, cancel the timer.
                  timer.cancel();
                }
              }

              @Override
              public void onFinish() {
                // The timeout ends the call locally only; no reject request is sent.
                GroupCallHangupEvent event = new GroupCallHangupEvent(currentGroupCallInfo.callId);
                event.reason = "timeout";
                handleHangup(event);
              }
            });

        // External display invitation.
        NEGroupCallbackMgr.instance().onReceiveGroupInvitation(currentGroupCallInfo);
        break;
      case 2:
        // The filter above already ensured a matching callId; this also drops updates that arrive
        // after a reset.
        if (currentGroupCallInfo == null || currentState == 0) {
          // There is no group call now, filter all change event notifications.
          return;
        }
        List<GroupCallMember> userList = typeMsg.toUpdateUserList();
        if (userList == null || userList.isEmpty()) {
          ALog.w(TAG, "Receive onMemberChanged notification, but the userList is null or empty.");
          // If the userList data is empty, filter it directly.
          return;
        }
        GroupCallMember myUserInfo = null;
        // Finds this account's entry through GroupCallMember.equals against a member built only
        // from currentAccId.
        int myIndex = userList.indexOf(new GroupCallMember(currentAccId));
        if (myIndex >= 0) {
          myUserInfo = userList.get(myIndex);
        }
        if (myUserInfo != null) {
          // Entries whose reason is "timeout" skip this block and fall through to the state-3
          // check below.
          if (currentState != 3 && !TextUtils.equals(myUserInfo.reason, "timeout")) {
            if (myUserInfo.state == 2) {
              // The current account accepted before this side connected.
              GroupCallHangupEvent accepted = new GroupCallHangupEvent(typeMsg.callId);
              accepted.reason = "peerAccept";
              handleHangup(accepted);
              return;
            } else if (myUserInfo.state == 3) {
              // The current account rejected before this side connected.
              GroupCallHangupEvent rejected = new GroupCallHangupEvent(typeMsg.callId);
              rejected.reason = "peerReject";
              handleHangup(rejected);
              return;
            }
          }

          // Once connected, a state-3 entry for this account ends the call with the reason the
          // server gave.
          if (myUserInfo.state == 3) {
            // The current account left, hang up with its reason.
            GroupCallHangupEvent left = new GroupCallHangupEvent(typeMsg.callId);
            left.reason = myUserInfo.reason;
            handleHangup(left);
            return;
          }
        }

        // Collects state-4 entries; they are neither merged into memberList nor reported to
        // listeners.
        List<GroupCallMember> callingUserList = new ArrayList<>();
        // With no local member list nothing is merged, but the non-state-4 entries are still
        // reported below.
        if (currentGroupCallInfo.memberList != null && !currentGroupCallInfo.memberList.isEmpty()) {
          // Indexes come from this copy, so they stay valid while remove and add change
          // memberList; the copy shares the element objects, so updates through oldItem land in
          // memberList.
          List<GroupCallMember> oldMemberList =
              new ArrayList<>(currentGroupCallInfo.memberList); // Copy of the current member list
          for (GroupCallMember newMember : userList) {
            if (newMember.state == 4) {
              callingUserList.add(newMember);
              continue;
            }

            // Existing members are updated, new ones are added to the list.
            int existIndex = oldMemberList.indexOf(newMember);
            // Example: old [A(1), B(1)] and update [A(2), B(3), C(1), D(4)] give memberList [A(2),
            // C(1)], and listeners receive [A, B, C]. A state-3 member that was never listed is
            // removed as a no-op.
            if (existIndex >= 0 || newMember.state == 3) {
              if (newMember.state == 3) {
                // Delete rejected members from the list.
                currentGroupCallInfo.memberList.remove(newMember);
              } else {
                // Process updated members
                GroupCallMember oldItem = oldMemberList.get(existIndex);
                oldItem.state = newMember.state;
                oldItem.uid = newMember.uid;
                oldItem.action = newMember.action;
                oldItem.reason = newMember.reason;
              }
            } else {
              currentGroupCallInfo.memberList.add(newMember);
            }
          }
        }

        // Delete all calling from userList
        userList.removeAll(callingUserList);
        // Notification of changes to other members
        if (!userList.isEmpty()) {
          NEGroupCallbackMgr.instance().onMemberChanged(typeMsg.callId, userList);
        }
        break;
      case 3:
        // forced hangup
        handleHangup(typeMsg.toHangupEvent());
        break;
    }
  }

  /**
   * An extension passed in the param is registered first, then the manager's extension is read
   * back, so an extension registered earlier is used when the param has none. The RTC callback is
   * added after preInit registers the notification listener.
   */
  @Override
  public void init(@NonNull GroupConfigParam param) {
    ALog.dApi(TAG, new ParameterMap("init").append("param", param));
    configParam = param;
    if (configParam.rtcExtension != null) {
      NECallExtensionMgr.getInstance().setCallExtension(param.rtcExtension);
    }

    extension = NECallExtensionMgr.getInstance().getCallExtension();

    preInit();
    NERtcCallbackProxyMgr.getInstance().addCallback(callbackExTemp);
    currentRtcUid = param.currentUserRtcUid;
    BaseRequest.appKey = param.appKey;
  }

  /**
   * Registration errors are logged, not thrown. It can run before init, but notifications stay
   * ignored until init sets configParam.
   */
  @Override
  public void preInit() {
    new ParameterMap("preInit").toValue();
    ALog.dApi(TAG, new ParameterMap("preInit"));
    try {
      NimNotificationWrapper.addNotificationListener(notificationListener);
      ALog.d(TAG, "preInit executed successfully.");
    } catch (Throwable throwable) {
      ALog.e(TAG, "preInit error with " + throwable);
    }
  }

  /**
   * reset runs first, while extension is still set, so the channel is left before identity and
   * listeners are cleared; later actions then return dataCode 30005.
   */
  @Override
  public void release() {
    ALog.dApi(TAG, new ParameterMap("release"));
    reset();
    currentAccId = null;
    currentRtcUid = 0;
    BaseRequest.appKey = null;
    BaseRequest.currentUserAccId = null;

    NimNotificationWrapper.removeNotificationListener(notificationListener);
    NERtcCallbackProxyMgr.getInstance().removeCallback(callbackExTemp);
    extension = NECallExtensionMgr.getInstance().getCallExtension();
    configParam = null;
    setPushConfigProviderForGroup(null);
  }

  /**
   * Only forwards to NEGroupCallbackMgr; currentState is logged but does not affect registration.
   */
  @Override
  public void configGroupIncomingReceiver(
      @NonNull NEGroupIncomingCallReceiver receiver, boolean isAdd) {
    ALog.dApi(
        TAG,
        new ParameterMap("configGroupIncomingReceiver")
            .append("receiver", receiver)
            .append("register", isAdd)
            .append("currentState", currentState));
    if (isAdd) {
      NEGroupCallbackMgr.instance().addIncomingCallReceiver(receiver);
    } else {
      NEGroupCallbackMgr.instance().removeIncomingCallReceiver(receiver);
    }
  }

  /**
   * Registered observers receive every onLocalAction from notifyResult and notifyResultFailed.
   */
  @Override
  public void configGroupActionObserver(
      @NonNull NEGroupCallActionObserver observer, boolean isAdd) {
    ALog.dApi(
        TAG,
        new ParameterMap("configGroupActionObserver")
            .append("observer", observer)
            .append("register", isAdd)
            .append("currentState", currentState));
    if (isAdd) {
      NEGroupCallbackMgr.instance().addCallActionObserver(observer);
    } else {
      NEGroupCallbackMgr.instance().removeCallActionObserver(observer);
    }
  }

  @Override
  public void setPushConfigProviderForGroup(PushConfigProviderForGroup provider) {
    ALog.dApi(
        TAG,
        new ParameterMap("setPushConfigProviderForGroup").append("provider", provider));
    // A null provider makes getGroupPushParam build the default push param.
    pushConfigProviderForGroup = provider;
  }

  @Override
  public NEGroupCallInfo currentGroupCallInfo() {
    ALog.dApi(
        TAG,
        new ParameterMap("currentGroupCallInfo")
            .append("currentGroupCallInfo", currentGroupCallInfo)
            .append("currentState", currentState));
    return currentGroupCallInfo;
  }

  @Override
  public boolean ifMsgFromKit(V2NIMCustomNotification notification) {
    // Null or empty content is never from the kit; anything else is decided by GroupTypeMsg.
    if (notification == null || TextUtils.isEmpty(notification.getContent())) {
      return false;
    }

    return GroupTypeMsg.ifMsgFromKit(notification.getContent());
  }

  /* ##################### action ##############################*/
  @Override
  public void groupCall(@NonNull GroupCallParam param, NEResultObserver<GroupCallResult> observer) {
    // Starts a call as the caller, allowed only from state 0; the not-init path calls observer
    // directly, skipping NEGroupCallbackMgr.
    ALog.dApi(
        TAG,
        new ParameterMap("groupCall")
            .append("param", param)
            .append("observer", observer)
            .append("currentState", currentState));
    // Throws NullPointerException before any state changes if param or calleeList is null.
    Objects.requireNonNull(param);
    Objects.requireNonNull(param.calleeList);

    if (checkParamFailed()) {
      ALog.e(TAG, "NEGroup was not init.");
      GroupCallResult errorInfo =
          new GroupCallResult(
              200, 30005, param.callId, currentRtcUid, System.currentTimeMillis());
      observer.onResult(errorInfo);
      return;
    }

    if (currentState != 0) {
      GroupCallResult errorInfo =
          new GroupCallResult(
              200,
              30001,
              param.callId,
              currentRtcUid,
              System.currentTimeMillis());
      notifyResult(1, observer, errorInfo);
      return;
    }

    currentAccId = NIMClient.getCurrentAccount();
    BaseRequest.currentUserAccId = currentAccId;

    // State is already 0 here; the reset still clears the timer and leaves any channel before the
    // new call starts.
    reset();

    // Call out action
    extension.doCallOutAction();

    // The caller is now calling
    currentState = 2;
    // Create relevant data
    currentGroupCallInfo = new NEGroupCallInfo();
    currentGroupCallInfo.callId = param.callId;
    currentGroupCallInfo.groupId = param.groupId;
    currentGroupCallInfo.groupType = param.groupType;
    currentGroupCallInfo.joinMode = param.joinMode;
    currentGroupCallInfo.inviteMode = param.inviteMode;
    currentGroupCallInfo.extraInfo = param.extraInfo;
    currentGroupCallInfo.callerAccId = currentAccId;
    currentGroupCallInfo.appendOrUpdateCaller(currentRtcUid, 2);
    // Callees enter the member list with only their account id.
    for (String accId : param.calleeList) {
      currentGroupCallInfo.memberList.add(new GroupCallMember(accId));
    }

    // The ring timeout comes from the config param given to init, not from the call param.
    CallRequest callRequest =
        new CallRequest(param.callId, currentAccId, currentRtcUid, param.calleeList, param.extraInfo, configParam.timeout);
    callRequest.inviteMode = param.inviteMode;
    callRequest.joinMode = param.joinMode;
    callRequest.groupId = param.groupId;
    callRequest.groupType = param.groupType;
    callRequest.rtcSafeMode = configParam.rtcSafeMode;
    // Built after the info is filled, so a provider sees the group, caller and callee list.
    callRequest.pushParam = getGroupPushParam(currentGroupCallInfo);
    NEGroupCallNetCore.sendRequest(
        callRequest, CallResponse.class, response -> handleCallResponse(observer, response));
  }

  @Override
  public void groupInvite(
      @NonNull GroupInviteParam param, NEResultObserver<GroupInviteResult> observer) {
    // Allowed only for the current call: no call gives dataCode 30002 and a different callId gives
    // 30003, both without a request or a reset.
    ALog.dApi(
        TAG,
        new ParameterMap("groupInvite")
            .append("param", param)
            .append("observer", observer)
            .append("currentState", currentState));

    if (checkParamFailed()) {
      ALog.e(TAG, "NEGroup was not init.");
      observer.onResult(new GroupInviteResult(200, 30005, param.callId));
      return;
    }

    if (currentGroupCallInfo == null) {
      notifyResult(
          4,
          observer,
          new GroupInviteResult(200, 30002, param.callId));
      return;
    }

    if (!TextUtils.equals(currentGroupCallInfo.callId, param.callId)) {
      notifyResult(
          4,
          observer,
          new GroupInviteResult(200, 30003, param.callId));
      return;
    }

    Objects.requireNonNull(param.calleeList);
    NEGroupCallNetCore.sendRequest(
        new InviteRequest(param.callId, currentAccId, param.calleeList),
        InviteResponse.class,
        response -> handleInviteResponse(param, observer, response));
  }

  @Override
  public void groupQueryCallInfo(
      @NonNull GroupQueryCallInfoParam param,
      NEResultObserver<GroupQueryCallInfoResult> observer) {
    // Needs init but no current call; the request goes out whatever the state.
    ALog.dApi(
        TAG,
        new ParameterMap("groupQueryCallInfo")
            .append("param", param)
            .append("observer", observer)
            .append("currentState", currentState));
    Objects.requireNonNull(param);

    if (checkParamFailed()) {
      ALog.e(TAG, "NEGroup was not init.");
      observer.onResult(new GroupQueryCallInfoResult(200, 30005, param.callId, null));
      return;
    }

    NEGroupCallNetCore.sendRequest(
        new QueryCallInfoRequest(param.callId, currentAccId),
        QueryCallInfoResponse.class,
        response -> handleQueryCallInfoResponse(observer, response));
  }

  @Override
  public void groupQueryMembers(
      @NonNull GroupQueryMembersParam param,
      NEResultObserver<GroupQueryMembersResult> observer) {
    // Like groupQueryCallInfo, it needs init but no current call, and never changes local state.
    ALog.dApi(
        TAG,
        new ParameterMap("groupQueryMembers")
            .append("param", param)
            .append("observer", observer)
            .append("currentState", currentState));
    if (checkParamFailed()) {
      ALog.e(TAG, "NEGroup was not init.");
      observer.onResult(
          new GroupQueryMembersResult(200, 30005, param.callId, null, null));
      return;
    }

    NEGroupCallNetCore.sendRequest(
        new QueryMemberRequest(param.callId, currentAccId),
        QueryMemberResponse.class,
        response -> handleQueryMembersResponse(observer, param, response));
  }

  @Override
  public void groupJoin(@NonNull GroupJoinParam param, NEResultObserver<GroupJoinResult> observer) {
    // Joins an existing call by callId, allowed only when fully idle.
    ALog.dApi(
        TAG,
        new ParameterMap("groupJoin")
            .append("param", param)
            .append("observer", observer)
            .append("currentState", currentState));
    Objects.requireNonNull(param);

    if (checkParamFailed()) {
      ALog.e(TAG, "NEGroup was not init.");
      observer.onResult(new GroupJoinResult(200, 30005, param.callId, null));
      return;
    }

    // Another call may be in progress.
    if (currentGroupCallInfo != null || currentState != 0) {
      notifyResult(
          5,
          observer,
          new GroupJoinResult(200, 30001, param.callId, null));
      return;
    }

    currentAccId = NIMClient.getCurrentAccount();
    BaseRequest.currentUserAccId = currentAccId;

    // State 2 and an empty info are set before the request, so another call or join is refused
    // while this one is pending; with no callId yet, type-2 and type-3 notifications are filtered
    // until the response fills it.
    currentState = 2;
    currentGroupCallInfo = new NEGroupCallInfo();

    // Call Accept
    extension.doReceiveCallAction();

    NEGroupCallNetCore.sendRequest(
        new JoinRequest(param.callId, currentAccId, currentRtcUid),
        JoinResponse.class,
        response -> handleJoinResponse(observer, response));
  }

  @Override
  public void groupAccept(
      @NonNull GroupAcceptParam param, NEResultObserver<GroupAcceptResult> observer) {
    // No state check happens before sending; handleAcceptResponse rejects the result unless the
    // state is still 1 when the reply arrives.
    ALog.dApi(
        TAG,
        new ParameterMap("groupAccept")
            .append("param", param)
            .append("observer", observer)
            .append("currentState", currentState));
    Objects.requireNonNull(param);

    if (checkParamFailed()) {
      ALog.e(TAG, "NEGroup was not init.");
      observer.onResult(new GroupAcceptResult(200, 30005, param.callId, null));
      return;
    }

    UpdateRequest acceptRequest =
        new UpdateRequest(
            param.callId, currentAccId, currentRtcUid, "accept", null);
    // Performs the receive-call action only if the invitation deferred it for lack of an
    // extension.
    if (isCalledByInvitor) {
      extension.doReceiveCallAction();
      isCalledByInvitor = false;
    }
    NEGroupCallNetCore.sendRequest(
        acceptRequest,
        UpdateResponse.class,
        response -> handleAcceptResponse(observer, response));
  }

  @Override
  public void groupHangup(
      @NonNull GroupHangupParam param, NEResultObserver<GroupHangupResult> observer) {
    // Unlike the internal busy and RTC-failure hangups, this passes ignoreState false, so hanging
    // up while idle only reports dataCode 30001.
    ALog.dApi(
        TAG,
        new ParameterMap("groupHangup")
            .append("param", param)
            .append("observer", observer)
            .append("currentState", currentState));
    Objects.requireNonNull(param);

    if (checkParamFailed()) {
      ALog.e(TAG, "NEGroup was not init.");
      observer.onResult(new GroupHangupResult(200, 30005, param.callId, "NEGroup was not init."));
      return;
    }

    hangupInner(param, observer, false);
  }
}
