/*
 * Immutable arguments for creating a signalling channel: a V2NIMSignallingChannelType, a channel
 * name and an ext string. All three are kept exactly as passed, and toString prints them for
 * logging.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

/**
 * 创建通道
 */
public class CreateParam {

  /**
   * 信令通道类型
   */
  public final V2NIMSignallingChannelType channelType;

  /**
   * 频道名
   */
  public final String channelName;

  /**
   * 扩展参数
   */
  public final String ext;


  /**
   * Constructor
   *
   * @param channelType channel type
   * @param channelName name of the channel
   * @param ext extended parameter information of this channel
   */
  public CreateParam(V2NIMSignallingChannelType channelType, String channelName, String ext) {
    // Nothing here checks the channel type, so a null type is kept and printed as null.
    this.channelType = channelType;
    this.channelName = channelName;
    this.ext = ext;
  }

  @Override
  public String toString() {
    return "CreateParam{" +
            "channelType=" + channelType +
            ", channelName='" + channelName + '\'' +
            ", ext='" + ext + '\'' +
            '}';
  }

}
