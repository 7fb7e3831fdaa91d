/*
 * Immutable call settings with Gson field names: whether signalling works offline, and whether
 * switching to video or to audio needs the other side's confirmation. The Builder starts with
 * offline on and both confirmations off, and each setter returns the builder so calls can be
 * chained before build.
 */
package com.netease.yunxin.kit.call.p2p.model;

import com.google.gson.annotations.SerializedName;

/** 呼叫配置 */
public class NECallConfig {

  @SerializedName("enableSwitchVideoConfirm")
  public final boolean enableSwitchVideoConfirm;

  @SerializedName("enableSwitchAudioConfirm")
  public final boolean enableSwitchAudioConfirm;

  @SerializedName("enableOffline")
  public final boolean enableOffline;

  /**
   * The first parameter is stored as enableOffline despite its different name; the order of the
   * three arguments must match the Builder's call.
   */
  public NECallConfig(
      boolean enableSignalOffline,
      boolean enableSwitchVideoConfirm,
      boolean enableSwitchAudioConfirm) {
    this.enableOffline = enableSignalOffline;
    this.enableSwitchVideoConfirm = enableSwitchVideoConfirm;
    this.enableSwitchAudioConfirm = enableSwitchAudioConfirm;
  }

  @Override
  public String toString() {
    return "NECallConfig{"
        + "enableOffline="
        + enableOffline
        + ", enableSwitchVideoConfirm="
        + enableSwitchVideoConfirm
        + ", enableSwitchAudioConfirm="
        + enableSwitchAudioConfirm
        + '}';
  }

  /** 建造类 */
  public static class Builder {
    private boolean enableOffline = true;
    private boolean enableSwitchVideoConfirm = false;
    private boolean enableSwitchAudioConfirm = false;

    public NECallConfig build() {
      // Argument order matches the constructor: offline first, then video confirm, then audio
      // confirm.
      return new NECallConfig(enableOffline, enableSwitchVideoConfirm, enableSwitchAudioConfirm);
    }

    /** 是否开启信令离线功能，默认开启 */
    public Builder enableSignalOffline(boolean enable) {
      enableOffline = enable;
      return this;
    }

    /** 切换成音频是否需要对方同意，默认false, 无需对方同意 */
    public Builder enableSwitchAudioConfirm(boolean enable) {
      enableSwitchAudioConfirm = enable;
      return this;
    }

    /** 切换成视频是否需要对方同意，默认false, 无需对方同意 */
    public Builder enableSwitchVideoConfirm(boolean enable) {
      enableSwitchVideoConfirm = enable;
      return this;
    }
  }
}
