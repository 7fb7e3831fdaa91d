/*
 * Immutable signalling data for a call: the channel id, request id, channel name, the extra info
 * sent with a response and the caller's global extra copy. Gson keys match the field names. The
 * constructor sets every field once, and toString quotes each string for logging.
 */
package com.netease.yunxin.kit.call.p2p.model;

import com.google.gson.annotations.SerializedName;

/**
 * 呼叫信令信息
 */
public class NESignalInfo {

  /**
   * 信令频道标识id
   */
  @SerializedName("channelId")
  public final String channelId;

  /**
   * 请求唯一标识
   */
  @SerializedName("requestId")
  public final String requestId;

  /**
   * 频道名称
   */
  @SerializedName("channelName")
  public final String channelName;

  /**
   * 呼叫方或被叫方在响应请求时携带的自定义扩展信息
   */
  @SerializedName("extraInfo")
  public final String extraInfo;

  /**
   * 呼叫方携带的全局自定义扩展信息
   */
  @SerializedName("globalExtraCopy")
  public final String globalExtraCopy;

  /**
   * Arguments follow the field order. extraInfo belongs to a response and globalExtraCopy to the
   * caller, and both are plain strings, so swapping the two arguments compiles but mixes up their
   * meaning.
   */
  public NESignalInfo(String channelId, String requestId, String channelName, String extraInfo,
      String globalExtraCopy) {
    this.channelId = channelId;
    this.requestId = requestId;
    this.channelName = channelName;
    this.extraInfo = extraInfo;
    this.globalExtraCopy = globalExtraCopy;
  }

  @Override
  public String toString() {
    return "NESignalInfo{"
        + "channelId='" + channelId + '\''
        + ", requestId='" + requestId + '\''
        + ", channelName='" + channelName + '\''
        + ", extraInfo='" + extraInfo + '\''
        + ", globalExtraCopy='" + globalExtraCopy + '\''
        + '}';
  }
}
