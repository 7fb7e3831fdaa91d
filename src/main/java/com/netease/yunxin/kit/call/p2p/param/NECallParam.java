/*
 * Parameters for starting a call: the target accId, call type, extra info, an optional custom RTC
 * channel name and uid, a global extra copy and a push config. The public final fields are set
 * once through the constructor. Builder requires only the accId and lets callers set just the
 * values they need; build() then passes every builder field to that constructor in the same order.
 * Gson SerializedName annotations fix the JSON keys.
 */
package com.netease.yunxin.kit.call.p2p.param;

import com.google.gson.annotations.SerializedName;
import com.netease.yunxin.kit.call.p2p.model.NECallPushConfig;
import com.netease.yunxin.kit.call.p2p.model.NECallType;

/**
 * 发起呼叫参数
 */
public class NECallParam {

  /**
   * 要呼叫的用户accId
   */
  @SerializedName("accId")
  public final String accId;

  /**
   * 呼叫类型 : 语音呼叫，视频呼叫 {@link NECallType}
   */
  @SerializedName("callType")
  public final int callType;

  /**
   * 业务自定义透传额外信息
   */
  @SerializedName("extraInfo")
  public final String extraInfo;

  /**
   * 自定义RTC频道名
   */
  @SerializedName("rtcChannelName")
  public final String rtcChannelName;

  /**
   * 自定义当前用户UID
   */
  @SerializedName("rtcUid")
  public final long rtcUid;

  /**
   * 呼叫方携带的全局自定义扩展信息
   */
  @SerializedName("globalExtraCopy")
  public final String globalExtraCopy;

  /**
   * 推送配置
   */
  @SerializedName("pushConfig")
  public final NECallPushConfig pushConfig;

  /**
   * Each argument is stored unchanged with no null or range check, so an empty accId or an unknown
   * callType passes straight through.
   */
  public NECallParam(String accId,
      int callType,
      String extraInfo,
      String rtcChannelName,
      long rtcUid,
      String globalExtraCopy,
      NECallPushConfig pushConfig) {
    this.accId = accId;
    this.callType = callType;
    this.extraInfo = extraInfo;
    this.rtcChannelName = rtcChannelName;
    this.rtcUid = rtcUid;
    this.globalExtraCopy = globalExtraCopy;
    this.pushConfig = pushConfig;
  }

  @Override
  public String toString() {
    return "NECallParam{"
        + "accId='" + accId + '\''
        + ", callType=" + callType
        + ", extraInfo='" + extraInfo + '\''
        + ", rtcChannelName='" + rtcChannelName + '\''
        + ", rtcUid='" + rtcUid + '\''
        + ", globalExtraCopy='" + globalExtraCopy + '\''
        + ", pushConfig=" + pushConfig
        + '}';
  }

  /**
   * 点对点通话服务呼叫配置属性构造器
   */
  public static class Builder {

    /**
     * accId is the only value the builder requires, and it is fixed when the builder is created.
     */
    private final String accId;

    /**
     * A call is audio unless callType() is invoked.
     */
    private int callType = NECallType.AUDIO;

    private String extraInfo;

    private String rtcChannelName;

    /**
     * rtcUid stays 0 when rtcUid() is not called; extraInfo, rtcChannelName, globalExtraCopy and
     * pushConfig likewise stay null if their setters are skipped.
     */
    private long rtcUid;

    private String globalExtraCopy;

    private NECallPushConfig pushConfig;

    /**
     * @param accId 要呼叫的用户accId
     */
    public Builder(String accId) {
      this.accId = accId;
    }

    /**
     * @param callType 呼叫类型 : 语音呼叫，视频呼叫 {@link NECallType}
     * @return Builder
     */
    public Builder callType(int callType) {
      this.callType = callType;
      return this;
    }

    /**
     * @param extraInfo 业务自定义透传额外信息
     * @return Builder
     */
    public Builder extraInfo(String extraInfo) {
      this.extraInfo = extraInfo;
      return this;
    }

    /**
     * @param rtcChannelName 自定义RTC频道名
     * @return Builder
     */
    public Builder rtcChannelName(String rtcChannelName) {
      this.rtcChannelName = rtcChannelName;
      return this;
    }

    /**
     * @param rtcUid 自定义当前用户UID
     * @return Builder
     */
    public Builder rtcUid(long rtcUid) {
      this.rtcUid = rtcUid;
      return this;
    }

    /**
     * @param globalExtraCopy 呼叫方携带的全局自定义扩展信息
     * @return Builder
     */
    public Builder globalExtraCopy(String globalExtraCopy) {
      this.globalExtraCopy = globalExtraCopy;
      return this;
    }

    /**
     * @param pushConfig 推送配置
     * @return Builder
     */
    public Builder pushConfig(NECallPushConfig pushConfig) {
      this.pushConfig = pushConfig;
      return this;
    }

    /**
     * @return 呼叫参数
     */
    public NECallParam build() {
      // Each call creates a new NECallParam from the builder's current state, so one builder can
      // yield several params, and later changes to the builder do not alter params already built.
      return new NECallParam(accId, callType, extraInfo, rtcChannelName, rtcUid, globalExtraCopy,
          pushConfig);
    }
  }
}
