/*
 * Carries the setup settings for the point-to-point call service: app key, current RTC uid, RTC
 * options, whether to join RTC while calling, RTC init mode and call extension, plus framework and
 * channel tags. A config comes either from the public constructor, which leaves framework and
 * channel null, or from Builder, whose build() goes through the private constructor to set every
 * field. Gson SerializedName annotations bind each field to a JSON key of the same name.
 * toReportParamMap flattens the core settings into a map for reporting, and toString prints all of
 * them.
 */
package com.netease.yunxin.kit.call.p2p.model;

import com.google.gson.annotations.SerializedName;
import com.netease.lava.nertc.sdk.NERtcOption;
import com.netease.yunxin.nertc.nertcvideocall.model.CallExtension;

import java.util.HashMap;
import java.util.Map;

/**
 * 呼叫点对点配置
 */
public class NESetupConfig {

  /**
   * NERTC SDK 需要的初始化参数
   */
  @SerializedName("rtcConfig")
  public final NERtcOption rtcConfig;

  /**
   * 呼叫时是否加入RTC频道
   */
  @SerializedName("enableJoinRtcWhenCall")
  public final boolean enableJoinRtcWhenCall;

  /**
   * 点对点通话的RTC初始化模式
   */
  @NECallInitRtcMode
  @SerializedName("initRtcMode")
  public final int initRtcMode;

  /**
   * 当前用户rtc Uid
   */
  @SerializedName("currentUserRtcUid")
  public final long currentUserRtcUid;

  /**
   * 高阶设置：呼叫服务的extension
   */
  @SerializedName("rtcCallExtension")
  public final CallExtension rtcCallExtension;

  /**
   * 开发者使用的开发框架标识
   */
  @SerializedName("framework")
  public String framework;

  /**
   * 渠道标识
   */
  @SerializedName("channel")
  public String channel;

  /**
   * NIM app key
   */
  @SerializedName("appKey")
  public final String appKey;

  /**
   * This constructor never sets framework or channel, so they start as null; because they are not
   * final, they can still be assigned afterwards.
   */
  public NESetupConfig(String appKey,
      long currentUserRtcUid,
      NERtcOption rtcConfig,
      boolean enableJoinRtcWhenCall,
      @NECallInitRtcMode int initRtcMode,
      CallExtension callExtension) {
    this.appKey = appKey;
    this.currentUserRtcUid = currentUserRtcUid;
    this.rtcConfig = rtcConfig;
    this.enableJoinRtcWhenCall = enableJoinRtcWhenCall;
    this.initRtcMode = initRtcMode;
    this.rtcCallExtension = callExtension;
  }

  /**
   * Only Builder.build reaches this constructor, so it is the one path that sets framework and
   * channel at construction time.
   */
  private NESetupConfig(String appKey,
      long currentUserRtcUid,
      NERtcOption rtcConfig,
      boolean enableJoinRtcWhenCall,
      @NECallInitRtcMode int initRtcMode,
      CallExtension callExtension,
      String framework,
      String channel) {
    this.appKey = appKey;
    this.currentUserRtcUid = currentUserRtcUid;
    this.rtcConfig = rtcConfig;
    this.enableJoinRtcWhenCall = enableJoinRtcWhenCall;
    this.initRtcMode = initRtcMode;
    this.rtcCallExtension = callExtension;
    this.framework = framework;
    this.channel = channel;
  }

  /**
   * 转为以Map形式上报
   *
   * @return Map映射
   */
  public Map<String, Object> toReportParamMap() {
    // A new HashMap is created on every call, so a caller can change the result without touching
    // this config. The long, boolean and int fields are autoboxed, and framework and channel are
    // not reported.
    Map<String, Object> reportParamMap = new HashMap<>();
    reportParamMap.put("appKey", appKey);
    reportParamMap.put("currentUserRtcUid", currentUserRtcUid);
    // String.valueOf stores the toString text of the option object, and a null option becomes the
    // string "null" rather than a null map value.
    reportParamMap.put("rtcConfig", String.valueOf(rtcConfig));
    reportParamMap.put("enableJoinRtcWhenCall", enableJoinRtcWhenCall);
    reportParamMap.put("initRtcMode", initRtcMode);
    // The extension goes through the same String.valueOf conversion, so the map never holds the
    // CallExtension object itself.
    reportParamMap.put("rtcCallExtension", String.valueOf(rtcCallExtension));

    return reportParamMap;
  }

  @Override
  public String toString() {
    return "NESetupConfig{"
        + "appKey='" + appKey
        + ", currentUserRtcUid=" + currentUserRtcUid
        + ", rtcConfig=" + rtcConfig
        + ", enableJoinRtcWhenCall=" + enableJoinRtcWhenCall
        + ", initRtcMode=" + initRtcMode
        + ", rtcCallExtension=" + rtcCallExtension
        + ", framework=" + framework
        + ", channel=" + channel
        + '}';
  }

  /**
   * 点对点通话服务配置属性构造器
   */
  public static class Builder {

    /**
     * appKey is fixed when the builder is created; every other setting is an optional setter that
     * returns this, so calls can be chained.
     */
    private final String appKey;

    /**
     * initRtcMode holds 1 unless initRtcMode() is called, and that value is passed straight into
     * the built config.
     */
    @NECallInitRtcMode
    private int initRtcMode = 1;

    /**
     * If the matching setter is never called, currentUserRtcUid stays 0, rtcOption, callExtension,
     * channel and framework stay null, and enableJoinRtcWhenCall stays false.
     */
    private long currentUserRtcUid;

    private NERtcOption rtcOption;

    private boolean enableAutoJoinSignalChannel;

    private boolean enableJoinRtcWhenCall;

    private CallExtension callExtension;

    private String channel;

    private String framework;

    /**
     * @param appKey 开发者的appKey
     */
    public Builder(String appKey) {
      this.appKey = appKey;
    }

    /**
     * @param rtcOption NERtc初始化对象，用于SDK的初始化工作
     * @return Builder
     */
    public Builder rtcOption(NERtcOption rtcOption) {
      this.rtcOption = rtcOption;
      return this;
    }

    /**
     * @param currentUserRtcUid rtc的Uid
     * @return Builder
     */
    public Builder currentUserRtcUid(long currentUserRtcUid) {
      this.currentUserRtcUid = currentUserRtcUid;
      return this;
    }

    /**
     * @param enableAutoJoinSignalChannel 是否自动join信令频道
     * @return Builder
     */
    public Builder enableAutoJoinSignalChannel(boolean enableAutoJoinSignalChannel) {
      this.enableAutoJoinSignalChannel = enableAutoJoinSignalChannel;
      return this;
    }

    /**
     * @param enable 呼叫时是否加入RTC频道
     * @return Builder
     */
    public Builder enableJoinRtcWhenCall(boolean enable) {
      this.enableJoinRtcWhenCall = enable;
      return this;
    }

    /**
     * @param mode 点对点通话RTC初始化模式，默认为 1
     * @return Builder
     */
    public Builder initRtcMode(@NECallInitRtcMode int mode) {
      this.initRtcMode = mode;
      return this;
    }

    /**
     * @param callExtension 高级设置
     * @return Builder
     */
    public Builder rtcCallExtension(CallExtension callExtension) {
      this.callExtension = callExtension;
      return this;
    }

    /**
     * @param channel 渠道标识
     * @return Builder
     */
    public Builder channel(String channel) {
      this.channel = channel;
      return this;
    }

    /**
     * @param framework 开发框架
     * @return Builder
     */
    public Builder framework(String framework) {
      this.framework = framework;
      return this;
    }

    /**
     * Each call creates a new config from the builder's current state. One builder can therefore
     * produce several configs, and later setter calls do not change configs already built.
     */
    public NESetupConfig build() {
      return new NESetupConfig(appKey, currentUserRtcUid, rtcOption, enableJoinRtcWhenCall,
          initRtcMode, callExtension, framework, channel);
    }
  }
}
