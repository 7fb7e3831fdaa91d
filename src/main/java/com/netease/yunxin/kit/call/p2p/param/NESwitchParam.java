/*
 * Immutable request to change the type of a call, pairing the target call type with an int state
 * for the change; both are serialized by Gson under callType and state.
 */
package com.netease.yunxin.kit.call.p2p.param;

import com.google.gson.annotations.SerializedName;

/**
 * 音视频呼叫变更参数
 */
public class NESwitchParam {

  /**
   * 呼叫变更类型
   */
  @SerializedName("callType")
  public final int callType;

  /**
   * 呼叫变更行为
   */
  @SerializedName("state")
  public final int state;

  public NESwitchParam(int callType, int state) {
    this.callType = callType;
    this.state = state;
  }

  @Override
  public String toString() {
    return "NESwitchParam{"
        + "callType=" + callType
        + ", state=" + state
        + '}';
  }
}
