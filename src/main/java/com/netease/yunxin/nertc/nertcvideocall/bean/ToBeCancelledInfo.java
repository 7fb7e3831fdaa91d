/*
 * Immutable record of an invitation that may later have to be cancelled: call id, request id,
 * remote account id, call type and extra info. toString prints all of them.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

import com.netease.yunxin.kit.call.p2p.model.NECallType;

/**
 * 待取消邀请信息
 */
public final class ToBeCancelledInfo {

  public final String callId;

  public final String requestId;

  public final String otherUserAccId;

  /**
   * The annotation marks which call-type values this int is meant to hold, but the Java compiler
   * itself still accepts any int.
   */
  @NECallType
  public final int callType;

  public final String extraInfo;

  /**
   * Constructor
   *
   * @param callId the call order ID
   * @param requestId the request ID
   * @param otherUserAccId remote party ID
   * @param callType call type
   * @param extraInfo extra information
   */
  public ToBeCancelledInfo(
          String callId,
          String requestId,
          String otherUserAccId,
          @NECallType int callType,
          String extraInfo) {
    // Four of the five arguments are Strings, so passing them in the wrong order still compiles.
    // All values are stored unchecked.
    this.callId = callId;
    this.requestId = requestId;
    this.otherUserAccId = otherUserAccId;
    this.callType = callType;
    this.extraInfo = extraInfo;
  }

  @Override
  public String toString() {
    return "ToBeCancelledInfo{"
            + "callId='"
            + callId
            + '\''
            + ", requestId='"
            + requestId
            + '\''
            + ", otherUserAccId='"
            + otherUserAccId
            + '\''
            + ", callType="
            + callType
            + ", extraInfo='"
            + extraInfo
            + '\''
            + '}';
  }
}
