/*
 * Holds why a call ended: an immutable reason code and message, plus an extraString field that
 * stays writable after construction, and WrapperCallKitDelegate switches on reasonCode.
 */
package com.netease.yunxin.kit.call.p2p.model;

/** 结束信息 */
public class NECallEndInfo {

  /** 结束原因码 */
  public final int reasonCode;

  /** 结束信息 */
  public final String message;

  public String extraString;

  public NECallEndInfo(int reasonCode, String message, String extraString) {
    this.reasonCode = reasonCode;
    this.message = message;
    this.extraString = extraString;
  }

  @Override
  public String toString() {
    return "NECallEndInfo{"
        + "reasonCode="
        + reasonCode
        + ", message='"
        + message
        + '\''
        + ", extraString='"
        + extraString
        + '\''
        + '}';
  }

}
