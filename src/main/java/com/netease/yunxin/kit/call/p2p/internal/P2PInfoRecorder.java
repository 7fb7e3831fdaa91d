/*
 * Holds the state of one one-to-one call: both parties' accounts and RTC uids, the account-to-uid
 * member map, call configuration, RTC channel data, IM signalling channel data, and the current
 * CallState. The four state objects are created once for this recorder. Code switches between them
 * with setCurrentState, or with lockCurrentState/unlockCurrentState, which also set a flag that
 * stops reset from releasing the current state. reset clears per-call data but keeps the current
 * user and config, and destroy clears those too. SyncJoinEventDispatcher and ToTerminalCall read
 * getAccId and imChannelId from it.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.p2p.model.NECallType;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.AccId2RtcUidMap;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.state.CallOutState;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.state.CallState;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.state.DialogState;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.state.IdleState;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.state.InvitedState;
import com.netease.yunxin.nertc.nertcvideocall.utils.InfoFilterUtils;

import java.util.ArrayList;
import java.util.List;

public final class P2PInfoRecorder {

  private static final String TAG = "P2PInfoRecorder";
  /**
   * Default for ConfigInfo.timeout, used by both the field initialiser and ConfigInfo.reset; 30 *
   * 1000 gives 30000.
   */
  private static final long DEFAULT_TIME_OUT = 30 * 1000;

  /**
   * Each state is constructed with this recorder, so these objects belong to this instance, and
   * the getters always return these same objects.
   */
  @NonNull private final IdleState idleState = new IdleState(this);
  @NonNull private final CallOutState calloutState = new CallOutState(this);
  @NonNull private final InvitedState invitedState = new InvitedState(this);
  @NonNull private final DialogState dialogState = new DialogState(this);

  @NonNull public final String version = "3.5.5";
  /**
   * When true, reset leaves currentState alone instead of calling release on it. Only
   * lockCurrentState sets it and only unlockCurrentState clears it. It is volatile so a value
   * written under the monitor is visible to reset, which is not synchronized.
   */
  private volatile boolean lockedState = false;

  /**
   * Maps account IDs to RTC uids. batchUpdateRtcUid fills it, reset clears it, and getAccId and
   * getRtcUid query it.
   */
  @NonNull final AccId2RtcUidMap memberInfoMap = new AccId2RtcUidMap();

  @NonNull final UserInfo otherUser = new UserInfo();

  @NonNull final UserInfo currentUser = new UserInfo();

  @NonNull final ConfigInfo configInfo = new ConfigInfo();
  @NonNull final RtcInfo rtcInfo = new RtcInfo();
  @NonNull final IMInfo imInfo = new IMInfo();
  String appKey;
  String callId;
  boolean isCaller;

  /**
   * Field initialisers run in declaration order, so idleState is already built when getIdleState
   * is called here.
   */
  @NonNull CallState currentState = getIdleState();

  public void batchUpdateRtcUid(@Nullable List<V2NIMSignallingMember> ms) {
    if (ms == null) {
      return;
    }
    // Iterates over a snapshot, so changes to the caller's list do not affect this loop.
    List<V2NIMSignallingMember> temp = new ArrayList<>(ms);
    // Any exception is logged and ends the update; members processed before it stay recorded.
    try {
      for (V2NIMSignallingMember m : temp) {
        if (m == null) {
          continue;
        }
        String accId = m.getAccountId();
        // Every member goes into the map, even one matching neither user. Example: members A with
        // uid 10 and B with uid 20, current user A and other user B, give currentUser.rtcUid 10
        // and otherUser.rtcUid 20; a third member C only lands in the map.
        memberInfoMap.record(accId, m.getUid());
        if (TextUtils.equals(accId, currentUser.accId)) {
          currentUser.rtcUid = m.getUid();
        } else if (TextUtils.equals(accId, otherUser.accId)) {
          otherUser.rtcUid = m.getUid();
        }
      }
    } catch (Exception e) {
      ALog.e(TAG, "batchUpdateRtcUid", e);
    }
  }

  @NECallType
  public int callType() {
    return this.imInfo.callType;
  }

  public int canOperate(int operate) {
    // Delegates to the current state's errorCode, so the answer for the same operation changes as
    // the state switches.
    return currentState.errorCode(operate);
  }

  public P2PInfoRecorder cloneNew() {
    // The copy gets fresh state objects bound to itself. Its currentState is then set to the
    // source's object, which was built with the source recorder.
    P2PInfoRecorder recorder = new P2PInfoRecorder();
    recorder.appKey = this.appKey;
    recorder.callId = this.callId;
    recorder.isCaller = this.isCaller;
    recorder.currentState = this.currentState;

    // The nested updateForNew methods assign field by field, so objects such as signallingRtcInfo
    // and roomInfo are shared by reference with the source.
    recorder.rtcInfo.updateForNew(this.rtcInfo);
    recorder.imInfo.updateForNew(this.imInfo);
    recorder.configInfo.updateForNew(this.configInfo);
    recorder.otherUser.updateForNew(this.otherUser);
    recorder.currentUser.updateForNew(this.currentUser);
    recorder.lockedState = this.lockedState;
    recorder.memberInfoMap.updateForNew(this.memberInfoMap);
    return recorder;
  }

  /**
   * 获取当前用户账号ID
   *
   * @return 用户账号ID
   */
  public String currentUserAccId() {
    return currentUser.accId;
  }

  /**
   * 获取当前用户Rtc UID
   *
   * @return 用户Rtc UID
   */
  public long currentUserRtcUid() {
    return currentUser.rtcUid;
  }

  /**
   * Unlike reset, also clears the current user's account and uid and restores the config defaults.
   */
  public void destroy() {
    reset();
    this.currentUser.reset();
    this.configInfo.reset();
  }

  public void enableRtcFastCall(boolean enable) {
    ALog.dApi(
        TAG, new ParameterMap("enableRtcFastCall").append("enable", enable));
    this.configInfo.enableRtcFastCall = enable;
  }

  /**
   * get account id by rtc uid
   */
  public String getAccId(long rtcUid, boolean needCheck) {
    // SyncJoinEventDispatcher calls this with needCheck true and treats an empty result as an
    // account that is not yet known.
    return memberInfoMap.getAccId(rtcUid, needCheck);
  }

  public String getCallId() {
    return callId;
  }

  @NonNull
  public CallOutState getCallOutState() {
    return calloutState;
  }

  @Nullable
  public String getCurrentAccId() {
    return currentUser.accId;
  }

  @NonNull
  public CallState getCurrentState() {
    return currentState;
  }

  @NonNull
  public DialogState getDialogState() {
    return dialogState;
  }

  @NonNull
  public IdleState getIdleState() {
    return idleState;
  }

  @NonNull
  public InvitedState getInvitedState() {
    return invitedState;
  }

  @Nullable
  public String getResponseForChannelInfo() {
    // Null when no signalling RTC info is stored, for example after reset.
    return this.rtcInfo.signallingRtcInfo != null
        ? this.rtcInfo.signallingRtcInfo.getRtcParams()
        : null;
  }

  public String getRtcToken() {
    return this.rtcInfo.signallingRtcInfo != null
        ? this.rtcInfo.signallingRtcInfo.getRtcToken()
        : null;
  }

  public long getRtcTokenTtl() {
    // Zero when no signalling RTC info is stored.
    return this.rtcInfo.signallingRtcInfo != null
        ? this.rtcInfo.signallingRtcInfo.getRtcTokenTtl()
        : 0;
  }

  public long getRtcUid(String accId, boolean force) {
    return this.memberInfoMap.getRtcUid(accId, force);
  }

  public String imChannelId() {
    return this.imInfo.channelId;
  }

  public int initRtcMode() {
    return this.configInfo.initRtcMode;
  }

  public boolean isCaller() {
    return this.isCaller;
  }

  public boolean isEnableJoinRtcWhenCall() {
    return this.configInfo.enableJoinRtcWhenCall;
  }

  /**
   * Locking makes reset skip release of this state until unlockCurrentState installs another.
   */
  public synchronized void lockCurrentState(@NonNull CallState s) {
    ALog.dApi(
        TAG, new ParameterMap("lockCurrentState").append("state", s.getStatus()));
    lockedState = true;
    this.currentState = s;
  }

  /**
   * 获取对方的账号ID
   *
   * @return 账号ID
   */
  public String otherUserAccId() {
    return otherUser.accId;
  }

  /**
   * 获取对方的Rtc UID
   *
   * @return Rtc UID
   */
  public long otherUserRtcUid() {
    return this.otherUser.rtcUid;
  }

  /**
   * Clears the member map, call ID, caller flag, RTC info, IM info and other user. currentUser,
   * configInfo and appKey survive for the next call, and currentState is not switched here.
   */
  public void reset() {
    ALog.d(TAG, "reset");
    this.memberInfoMap.clear();
    this.callId = null;
    this.isCaller = false;
    this.rtcInfo.reset();
    this.imInfo.reset();
    this.otherUser.reset();
    // A locked state is kept intact across reset.
    if (!lockedState) {
      this.currentState.release();
    }
  }

  /**
   * Replaces the state without touching lockedState, so an earlier lock stays in effect.
   */
  public void setCurrentState(@NonNull CallState s) {
    ALog.dApi(
        TAG,
        new ParameterMap("setCurrentState").append("currentState", s.getStatus()));
    this.currentState = s;
  }

  @Override
  public String toString() {
    // Dumps every field for logging. appKey, and requestForChannelInfo inside RtcInfo, go through
    // InfoFilterUtils.subInfo instead of being printed directly.
    return "P2PInfoRecorder{"
        + ", idleState="
        + idleState
        + ", calloutState="
        + calloutState
        + ", invitedState="
        + invitedState
        + ", dialogState="
        + dialogState
        + ", version='"
        + version
        + '\''
        + ", lockedState="
        + lockedState
        + ", memberInfoMap="
        + memberInfoMap
        + ", otherUser="
        + otherUser
        + ", currentUser="
        + currentUser
        + ", configInfo="
        + configInfo
        + ", rtcInfo="
        + rtcInfo
        + ", imInfo="
        + imInfo
        + ", appKey='"
        + InfoFilterUtils.subInfo(appKey)
        + '\''
        + ", callId='"
        + callId
        + '\''
        + ", isCaller="
        + isCaller
        + ", currentState="
        + currentState
        + '}';
  }

  public synchronized void unlockCurrentState(@NonNull CallState s) {
    ALog.dApi(
        TAG,
        new ParameterMap("unlockCurrentState").append("state", s.getStatus()));
    lockedState = false;
    this.currentState = s;
  }

  /**
   * Call configuration. Its private reset restores the same values as the initialisers, and only
   * the outer destroy calls it.
   */
  public static class ConfigInfo {
    boolean audio2Video = false;
    boolean video2Audio = false;
    boolean enableJoinRtcWhenCall = false;
    boolean enableSignalOffline = true;
    long timeout = DEFAULT_TIME_OUT;
    int initRtcMode = 1;
    boolean enableRtcFastCall = true;

    private void reset() {
      this.audio2Video = false;
      this.video2Audio = false;
      this.enableJoinRtcWhenCall = false;
      this.enableSignalOffline = true;
      this.timeout = DEFAULT_TIME_OUT;
      this.initRtcMode = 1;
      this.enableRtcFastCall = true;
    }

    /**
     * Copies every field from the given config; a null argument throws.
     */
    public void updateForNew(ConfigInfo configInfo) {
      this.audio2Video = configInfo.audio2Video;
      this.video2Audio = configInfo.video2Audio;
      this.enableJoinRtcWhenCall = configInfo.enableJoinRtcWhenCall;
      this.enableSignalOffline = configInfo.enableSignalOffline;
      this.timeout = configInfo.timeout;
      this.initRtcMode = configInfo.initRtcMode;
      this.enableRtcFastCall = configInfo.enableRtcFastCall;
    }

    @Override
    public String toString() {
      // The log key for enableJoinRtcWhenCall is enableAutoJoinWhenCalled, so search logs under
      // that name.
      return "ConfigInfo{"
          + "audio2Video="
          + audio2Video
          + ", video2Audio="
          + video2Audio
          + ", enableAutoJoinWhenCalled="
          + enableJoinRtcWhenCall
          + ", enableSignalOffline="
          + enableSignalOffline
          + ", timeout="
          + timeout
          + ", initRtcMode="
          + initRtcMode
          + ", enableRtcFastCall="
          + enableRtcFastCall
          + '}';
    }
  }

  /**
   * Signalling-channel data for the current call. ToTerminalCall.isValid checks channelId for
   * emptiness.
   */
  public static class IMInfo {
    @NECallType int callType;
    @Nullable String channelId;
    @Nullable String channelName;
    @Nullable String extraInfo;
    @Nullable String requestId;
    @Nullable String globalExtraCopy = null;
    @Nullable V2NIMSignallingRoomInfo roomInfo;

    private void reset() {
      this.channelId = null;
      this.channelName = null;
      this.extraInfo = null;
      this.requestId = null;
      this.globalExtraCopy = null;
      // reset sets callType to AUDIO, while a fresh IMInfo starts at the int default.
      this.callType = NECallType.AUDIO;
      roomInfo = null;
    }

    public void updateForNew(@NonNull IMInfo imInfo) {
      this.channelId = imInfo.channelId;
      this.channelName = imInfo.channelName;
      this.extraInfo = imInfo.extraInfo;
      this.requestId = imInfo.requestId;
      this.globalExtraCopy = imInfo.globalExtraCopy;
      this.callType = imInfo.callType;
      this.roomInfo = imInfo.roomInfo;
    }

    @Override
    public String toString() {
      return "IMInfo{"
          + "channelId='"
          + channelId
          + '\''
          + ", channelName='"
          + channelName
          + '\''
          + ", extraInfo='"
          + extraInfo
          + '\''
          + ", requestId='"
          + requestId
          + '\''
          + ", globalExtraCopy='"
          + globalExtraCopy
          + '\''
          + ", callType="
          + callType
          + ", roomInfo="
          + roomInfo
          + '}';
    }
  }

  /**
   * RTC channel data. signallingRtcInfo backs getRtcToken, getRtcTokenTtl and
   * getResponseForChannelInfo.
   */
  public static class RtcInfo {
    @Nullable String channelName;
    long channelId;
    @Nullable String requestForChannelInfo;
    @Nullable V2NIMSignallingRtcInfo signallingRtcInfo;

    private void reset() {
      channelId = 0L;
      channelName = null;
      requestForChannelInfo = null;
      signallingRtcInfo = null;
    }

    public void updateForNew(RtcInfo info) {
      this.channelName = info.channelName;
      this.channelId = info.channelId;
      this.requestForChannelInfo = info.requestForChannelInfo;
      this.signallingRtcInfo = info.signallingRtcInfo;
    }

    @Override
    public String toString() {
      return "RtcInfo{"
          + "channelName='"
          + channelName
          + '\''
          + ", channelId='"
          + channelId
          + '\''
          + ", requestForChannelInfo='"
          + InfoFilterUtils.subInfo(requestForChannelInfo, 0.1)
          + '\''
          + ", signallingRtcInfo="
          + signallingRtcInfo
          + "'}";
    }
  }

  /**
   * Account and RTC uid of one party. rtcUid stays 0 until batchUpdateRtcUid sees a member with
   * this accId, and reset sets it back to 0.
   */
  public static class UserInfo {
    String accId;
    long rtcUid = 0L;

    private void reset() {
      this.accId = null;
      this.rtcUid = 0L;
    }

    public void updateForNew(UserInfo info) {
      this.rtcUid = info.rtcUid;
      this.accId = info.accId;
    }

    @Override
    public String toString() {
      return "UserInfo{" + "accId='" + accId + '\'' + ", rtcUid=" + rtcUid + '}';
    }
  }
}
