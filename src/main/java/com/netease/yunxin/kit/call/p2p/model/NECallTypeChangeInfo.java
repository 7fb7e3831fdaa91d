/*
 * Value pair reported when a call switches type: the call type after the change and the stage of
 * the switch, both limited by int annotations, and toString labels it NESwitchParam.
 */
package com.netease.yunxin.kit.call.p2p.model;

import com.netease.yunxin.nertc.nertcvideocall.model.SwitchCallState;

/** 呼叫类型变化的信息 */
public class NECallTypeChangeInfo {
  /** 当前呼叫类型 */
  @NECallType
  public final int callType;

  /** 切换阶段，具体查看 {@link SwitchCallState} */
  @SwitchCallState
  public final int state;

  /**
   * 呼叫类型变化的信息
   *
   * @param callType 当前呼叫类型
   * @param state 切换阶段 {@link SwitchCallState}
   */
  public NECallTypeChangeInfo(@NECallType int callType, @SwitchCallState int state) {
    this.callType = callType;
    this.state = state;
  }

  @Override
  public String toString() {
    return "NESwitchParam{" + "callType=" + callType + ", state=" + state + '}';
  }
}
