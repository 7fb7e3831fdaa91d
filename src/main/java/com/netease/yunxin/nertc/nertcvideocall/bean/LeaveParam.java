/*
 * Immutable arguments for leaving a call channel: the channel id, whether to sync the offline
 * message, and extra info for offline push. toString prints all three for logging.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

/**
 * 离开会话参数
 */
public class LeaveParam {

  /**
   * 频道id
   */
  public final String channelId;

  /**
   * 是否同步离线透传消息
   */
  public final boolean enableOffline;

  /**
   * 离线推送携带的扩展参数
   */
  public final String extraInfo;

  /**
   * Constructor
   *
   * @param channelId ID of the channel
   * @param enableOffline set true to send off-line notification
   * @param extraInfo extra information used for off line push notification
   */
  public LeaveParam(String channelId, boolean enableOffline, String extraInfo) {
    // The order here is channelId, enableOffline, extraInfo, unlike CloseParam's channelId,
    // extraInfo, enableOffline. Because the boolean sits between the two Strings, mixing up the
    // two orders fails to compile.
    this.channelId = channelId;
    this.enableOffline = enableOffline;
    this.extraInfo = extraInfo;
  }

  @Override
  public String toString() {
    return "LeaveParam{"
            + "channelId='"
            + channelId
            + '\''
            + ", enableOffline="
            + enableOffline
            + ", extraInfo='"
            + extraInfo
            + '\''
            + '}';
  }
}
