/*
 * Immutable holder for an incoming call invitation. The constructor fills the four public final
 * fields once, and toString prints them for logging, with the string fields quoted.
 */
package com.netease.yunxin.kit.call.p2p.model;

/**
 * 收到呼叫邀请信息
 */
public class NEInviteInfo {

  /**
   * 呼叫方的accId
   */
  public final String callerAccId;

  /**
   * 呼叫类型
   */
  public final int callType;

  /**
   * 呼叫时携带的自定义扩展信息
   */
  public final String extraInfo;

  /**
   * 信令频道标识id
   */
  public final String channelId;

  public NEInviteInfo(String callerAccId, int callType, String extraInfo, String channelId) {
    this.callerAccId = callerAccId;
    this.callType = callType;
    this.extraInfo = extraInfo;
    this.channelId = channelId;
  }

  @Override
  public String toString() {
    // callType is printed without quotes because it is an int; a null string field prints as
    // 'null' inside the quotes.
    return "NEInviteInfo{"
        + "callerAccId='" + callerAccId + '\''
        + ", callType=" + callType
        + ", extraInfo='" + extraInfo + '\''
        + ", channelId='" + channelId + '\''
        + '}';
  }
}
