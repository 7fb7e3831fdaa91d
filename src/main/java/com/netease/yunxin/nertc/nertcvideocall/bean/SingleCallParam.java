/*
 * Immutable description of a one-to-one call: the called account, signalling channel type, extra
 * info, push payload and a forced RTC channel name. It is built either directly or through the
 * nested Builder, whose build() logs the finished object at debug level.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.yunxin.kit.alog.ALog;

/**
 * 单聊呼叫参数
 */
public class SingleCallParam {

  private static final String TAG = "SingleCallParam";

  /**
   * 主叫，为invite接口的参数；被叫，为接收到的用户id
   */
  public final String calledUserAccId;

  /**
   * 主叫，为invite接口的参数；被叫，为接收到的类型
   */
  public final ChannelType channelType;

  /**
   * 主叫设置的参数；被叫，为接收到的参数
   */
  public final String extraInfo;

  /**
   * 推送参数
   */
  public final String globalExtraCopy;

  /**
   * 强制使用的channelName
   */
  public final String rtcChannelName;

  /**
   * Constructor
   *
   * @param calledUserAccId called account ID
   * @param channelType     channel type
   * @param extraInfo extra information used
   * @param globalExtraCopy Global extra information
   * @param rtcChannelName  name of rtc channel
   */
  public SingleCallParam(
          String calledUserAccId,
          ChannelType channelType,
          String extraInfo,
          String globalExtraCopy,
          String rtcChannelName) {
    // Stored as given with no validation, so any of the object fields may be null.
    this.calledUserAccId = calledUserAccId;
    this.channelType = channelType;
    this.extraInfo = extraInfo;
    this.globalExtraCopy = globalExtraCopy;
    this.rtcChannelName = rtcChannelName;
  }

  @Override
  public String toString() {
    return "SingleCallParam{"
            + "calledUserAccId='"
            + calledUserAccId
            + '\''
            + ", channelType="
            + channelType
            + ", extraInfo='"
            + extraInfo
            + '\''
            + ", globalExtraCopy='"
            + globalExtraCopy
            + '\''
            + ", rtcChannelName='"
            + rtcChannelName
            + '\''
            + '}';
  }

  /**
   * Mutable collector of the five values. Fields left unset reach SingleCallParam as null, because
   * build() neither checks them nor fills in defaults.
   */
  public static class Builder {

    private String calledUserAccId;

    private ChannelType channelType;

    private String extraInfo;

    private String globalExtraCopy;

    private String rtcChannelName;

    public Builder() {
    }

    /**
     * Each setter returns the builder so calls chain. Setting a field twice keeps the last value.
     */
    public Builder calledUserAccId(String calledUserAccId) {
      this.calledUserAccId = calledUserAccId;
      return this;
    }

    public Builder channelType(ChannelType channelType) {
      this.channelType = channelType;
      return this;
    }

    public Builder extraInfo(String extraInfo) {
      this.extraInfo = extraInfo;
      return this;
    }

    public Builder globalExtraCopy(String globalExtraCopy) {
      this.globalExtraCopy = globalExtraCopy;
      return this;
    }

    public Builder rtcChannelName(String rtcChannelName) {
      this.rtcChannelName = rtcChannelName;
      return this;
    }

    /**
     * Each call creates a new SingleCallParam from the builder's current values. One builder can
     * therefore produce several objects, and later setter calls do not change objects already
     * built. The full toString, including extraInfo and globalExtraCopy, goes to the debug log.
     */
    public SingleCallParam build() {
      SingleCallParam singleCallParam =
              new SingleCallParam(
                      calledUserAccId, channelType, extraInfo, globalExtraCopy, rtcChannelName);
      ALog.d(TAG, "SingleCallParam build is " + singleCallParam);
      return singleCallParam;
    }
  }
}
