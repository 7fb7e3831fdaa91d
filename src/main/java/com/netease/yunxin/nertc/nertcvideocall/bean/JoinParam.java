/*
 * Immutable arguments for accepting a call invitation. They cover the invitation channel id, the
 * other side's RTC uid, custom info, the offline-sync flag, a channel name, the token lifetime and
 * extra channel info to request. toString prints every field for logging.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

/**
 * 接听邀请参数
 */
public class JoinParam {

  /**
   * 邀请id
   */
  public final String channelId;

  /**
   * 对方的rtc uid
   */
  public final long otherUserRtcUid;

  /**
   * 自定义通话信息
   */
  public final String customInfo;

  /**
   * 是否同步离线透传消息
   */
  public final boolean enableOffline;

  /**
   * 频道名称
   */
  public final String channelName;

  /**
   * token 的有效期
   */
  public final long tokenTTL;

  /**
   * 额外请求的频道信息
   */
  public final String requestForChannelInfo;

  /**
   * Constructor
   *
   * @param channelId              channel ID
   * @param otherUserRtcUid        the rtc uid of the remote user
   * @param customInfo             self-defined JSON string
   * @param enableOffline          set true to send off-line notification
   * @param channelName            name of the channel
   * @param tokenTTL               token TTL
   * @param requestForChannelInfo  extra channel information to request
   */
  public JoinParam(
          String channelId,
          long otherUserRtcUid,
          String customInfo,
          boolean enableOffline,
          String channelName,
          long tokenTTL,
          String requestForChannelInfo) {
    // Values are stored positionally and unchecked. channelId, customInfo, channelName and
    // requestForChannelInfo are all Strings, so swapping two of them in a call still compiles, as
    // does swapping otherUserRtcUid and tokenTTL.
    this.channelId = channelId;
    // A primitive long, so it can never be null; 0 is stored like any other value.
    this.otherUserRtcUid = otherUserRtcUid;
    this.customInfo = customInfo;
    this.enableOffline = enableOffline;
    this.channelName = channelName;
    this.tokenTTL = tokenTTL;
    this.requestForChannelInfo = requestForChannelInfo;
  }

  @Override
  public String toString() {
    return "JoinParam{" +
            "channelId='" + channelId + '\'' +
            ", otherUserRtcUid=" + otherUserRtcUid +
            ", customInfo='" + customInfo + '\'' +
            ", enableOffline=" + enableOffline +
            ", channelName='" + channelName + '\'' +
            ", tokenTTL=" + tokenTTL +
            ", requestForChannelInfo='" + requestForChannelInfo + '\'' +
            '}';
  }
}
