/*
 * Immutable arguments for closing a call channel: the channel id, extra info for offline push, and
 * whether to sync the offline message. toString lists all three for logging.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

/**
 * 关闭会话参数
 */
public class CloseParam {

  /**
   * 频道id
   */
  public final String channelId;

  /**
   * 离线推送携带的扩展参数
   */
  public final String extraInfo;

  /**
   * 是否同步离线透传消息
   */
  public final boolean enableOffline;

  /**
   * Constructor
   *
   * @param channelId channel ID
   * @param extraInfo extra information used for off line push notification
   * @param enableOffline set true to send off-line notification
   */
  public CloseParam(String channelId, String extraInfo, boolean enableOffline) {
    // Stored as given, without null checks. The order is channelId, extraInfo, enableOffline,
    // which differs from LeaveParam's constructor.
    this.channelId = channelId;
    this.extraInfo = extraInfo;
    this.enableOffline = enableOffline;
  }

  @Override
  public String toString() {
    return "CloseParam{"
            + "channelId='"
            + channelId
            + '\''
            + ", extraInfo='"
            + extraInfo
            + '\''
            + ", enableOffline="
            + enableOffline
            + '}';
  }
}
