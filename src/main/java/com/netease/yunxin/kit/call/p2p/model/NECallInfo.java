/*
 * Immutable snapshot of one call: the current user, caller and callee, call type and status, and
 * the signalling and RTC details. The helpers decide roles by comparing currentAccId with the
 * caller's accId, so the current user is taken to be one of the two parties. callerInfo and
 * calleeInfo must be non-null or the helpers throw.
 */
package com.netease.yunxin.kit.call.p2p.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/** 呼叫信息，包含主叫、被叫、信令及 rtc 相关信息 */
public class NECallInfo {

  /** 呼叫流程id */
  @SerializedName("callId")
  public final String callId;

  /** 当前用户 accId */
  @SerializedName("currentAccId")
  public final String currentAccId;

  /** 主叫信息 */
  @SerializedName("callerInfo")
  public final NEUserInfo callerInfo;

  /** 被叫信息 */
  @SerializedName("calleeInfo")
  public final NEUserInfo calleeInfo;

  /** 呼叫类型 */
  @NECallType
  @SerializedName("callType")
  public final int callType;

  /** 当前的呼叫状态 */
  @SerializedName("callStatus")
  public final int callStatus;

  /** 信令相关信息 */
  @SerializedName("signalInfo")
  public final NESignalInfo signalInfo;

  /** rtc通话相关信息 */
  @SerializedName("rtcInfo")
  public final NERtcInfo rtcInfo;

  public NECallInfo(
      String callId,
      String currentAccId,
      NEUserInfo callerInfo,
      NEUserInfo calleeInfo,
      @NECallType int callType,
      NESignalInfo signalInfo,
      NERtcInfo rtcInfo,
      int callStatus) {
    this.callId = callId;
    this.currentAccId = currentAccId;
    this.callerInfo = callerInfo;
    this.calleeInfo = calleeInfo;
    this.callType = callType;
    this.signalInfo = signalInfo;
    this.rtcInfo = rtcInfo;
    this.callStatus = callStatus;
  }

  /**
   * Any currentAccId other than the caller's yields the callee uid, without checking that it
   * matches the callee.
   */
  public long currentUserUid() {
    return TextUtils.equals(currentAccId, callerInfo.accId) ? callerInfo.uid : calleeInfo.uid;
  }

  /**
   * The caller is checked first, so if both share a uid the caller's accId wins; an unknown uid
   * gives null.
   */
  public String getAccIdByUid(long uid) {
    if (uid == callerInfo.uid) {
      return callerInfo.accId;
    }
    if (uid == calleeInfo.uid) {
      return calleeInfo.accId;
    }
    return null;
  }

  /**
   * Returns 0 when the accId matches neither party, so 0 doubles as not found.
   */
  public long getUidByAccId(String accId) {
    if (TextUtils.equals(callerInfo.accId, accId)) {
      return callerInfo.uid;
    }
    if (TextUtils.equals(calleeInfo.accId, accId)) {
      return calleeInfo.uid;
    }
    return 0;
  }

  /**
   * Two null accIds count as equal here, which makes the current user the caller.
   */
  public boolean isCaller() {
    return Objects.equals(currentAccId, callerInfo.accId);
  }

  /**
   * Example: currentAccId "a" with caller "a" gives the callee; any other currentAccId gives the
   * caller.
   */
  public NEUserInfo otherUserInfo() {
    return TextUtils.equals(currentAccId, callerInfo.accId) ? calleeInfo : callerInfo;
  }

  @Override
  public String toString() {
    return "NECallInfo{"
        + "callId='"
        + callId
        + '\''
        + ", currentAccId='"
        + currentAccId
        + '\''
        + ", callerInfo="
        + callerInfo
        + ", calleeInfo="
        + calleeInfo
        + ", callType="
        + callType
        + ", signalInfo="
        + signalInfo
        + ", rtcInfo="
        + rtcInfo
        + ", callStatus="
        + callStatus
        + '}';
  }
}
