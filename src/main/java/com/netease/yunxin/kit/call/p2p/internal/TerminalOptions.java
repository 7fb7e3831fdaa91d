/*
 * Immutable set of parameters for ending a call: a hangup reason code and a notify reason code, a
 * message and extra info, a check ID and check type, state-check and record flags, a notify type
 * and a source signal type. Instances come from Builder, which supplies defaults for anything not
 * set. ToTerminalCall carries one alongside the recorder.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.yunxin.kit.call.p2p.model.NEHangupReasonCode;

class TerminalOptions {
  final String checkId;
  @CheckType final int checkType;
  @NEHangupReasonCode final int reasonCode;
  @NEHangupReasonCode final int notifyReasonCode;
  final String reasonMessage;
  final String extraInfo;
  final boolean enableStateCheck;
  final boolean needRecord;
  @TerminalNotifyType final int terminalNotifyType;
  @FromSignalType final int fromSignalType;

  /**
   * Takes reasonMessage before extraInfo. Builder.build passes them in that order, so direct
   * callers must keep the same order.
   */
  public TerminalOptions(
      String checkId,
      int checkType,
      int reasonCode,
      int notifyReasonCode,
      String reasonMessage,
      String extraInfo,
      boolean enableStateCheck,
      boolean needRecord,
      int terminalNotifyType,
      int fromSignalType) {
    this.checkId = checkId;
    this.checkType = checkType;
    this.reasonCode = reasonCode;
    this.notifyReasonCode = notifyReasonCode;
    this.extraInfo = extraInfo;
    this.reasonMessage = reasonMessage;
    this.enableStateCheck = enableStateCheck;
    this.needRecord = needRecord;
    this.terminalNotifyType = terminalNotifyType;
    this.fromSignalType = fromSignalType;
  }

  @Override
  public String toString() {
    return "TerminalOptions{"
        + "checkId='"
        + checkId
        + '\''
        + ", checkType="
        + checkType
        + ", reasonCode="
        + reasonCode
        + ", notifyReasonCode="
        + notifyReasonCode
        + ", extraInfo='"
        + extraInfo
        + '\''
        + ", reasonMessage='"
        + reasonMessage
        + '\''
        + ", enableStateCheck="
        + enableStateCheck
        + ", needRecord="
        + needRecord
        + ", terminalNotifyType="
        + terminalNotifyType
        + ", fromSignalType="
        + fromSignalType
        + '}';
  }

  /**
   * Defaults when a setter is not called: checkType 1, terminalNotifyType 1, fromSignalType 0,
   * both flags false, both reason codes 0, and null strings.
   */
  public static class Builder {

    private int checkType = 1;
    private int reasonCode;
    private int notifyReasonCode;
    private String checkId;
    private String extraInfo;
    private String reasonMessage;
    private boolean enableStateCheck = false;
    private boolean needRecord = false;
    private int terminalNotifyType = 1;
    private int fromSignalType = 0;

    /**
     * Each call makes a new instance from the builder's current values, so one builder can produce
     * several options objects, and later setters affect only later builds.
     */
    public TerminalOptions build() {
      return new TerminalOptions(
          checkId,
          checkType,
          reasonCode,
          notifyReasonCode,
          reasonMessage,
          extraInfo,
          enableStateCheck,
          needRecord,
          terminalNotifyType,
          fromSignalType);
    }

    public Builder checkId(String checkId) {
      this.checkId = checkId;
      return this;
    }

    public Builder checkType(int checkType) {
      this.checkType = checkType;
      return this;
    }

    public Builder enableStateCheck(boolean enableStateCheck) {
      this.enableStateCheck = enableStateCheck;
      return this;
    }

    public Builder extraInfo(String extraInfo) {
      this.extraInfo = extraInfo;
      return this;
    }

    public Builder fromSignalType(int fromSignalType) {
      this.fromSignalType = fromSignalType;
      return this;
    }

    public Builder needRecord(boolean needRecord) {
      this.needRecord = needRecord;
      return this;
    }

    public Builder notifyReasonCode(int notifyReasonCode) {
      this.notifyReasonCode = notifyReasonCode;
      return this;
    }

    public Builder reasonCode(int reasonCode) {
      this.reasonCode = reasonCode;
      return this;
    }

    public Builder reasonMessage(String reasonMessage) {
      this.reasonMessage = reasonMessage;
      return this;
    }

    public Builder terminalNotifyType(int terminalNotifyType) {
      this.terminalNotifyType = terminalNotifyType;
      return this;
    }
  }
}
