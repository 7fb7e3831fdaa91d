/*
 * Immutable call record that pairs a user accId with a call type and a call state, both annotated
 * to their constant sets; toString renders the three fields for logs.
 */
package com.netease.yunxin.kit.call.p2p.model;

/**
 * 呼叫记录
 */
public class NERecord {

  /**
   * 要呼叫的用户accId
   */
  public final String accId;

  /**
   * 呼叫类型 : 语音呼叫，视频呼叫 {@link NECallType}
   */
  @NECallType
  public final int callType;

  /**
   * 呼叫状态：{@link NERecordCallStatus}
   */
  @NERecordCallStatus
  public final int callState;

  /**
   * Values are stored exactly as given with no range check, so callers must pass constants from
   * NECallType and NERecordCallStatus themselves.
   */
  public NERecord(String accId, int callType, int callState) {
    this.accId = accId;
    this.callType = callType;
    this.callState = callState;
  }

  @Override
  public String toString() {
    return "NERecordConfig{"
        + "accId='" + accId + '\''
        + ", callType=" + callType
        + "', callState="
        + callState
        + '}';
  }
}
