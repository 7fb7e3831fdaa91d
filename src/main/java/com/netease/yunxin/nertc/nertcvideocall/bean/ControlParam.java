/*
 * Immutable arguments for sending control data to the other party in a channel: the channel id,
 * the remote account id and the control payload.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

/**
 * 实时通话控制参数
 */
public class ControlParam {

  /**
   * 频道id
   */
  public final String channelId;

  /**
   * 对方用户id
   */
  public final String otherUserAccId;

  /**
   * 控制内容
   */
  public final String controlData;

  /**
   * Constructor
   *
   * @param channelId      channel ID
   * @param otherUserAccId user ID of the remote party
   * @param controlData    control content
   */
  public ControlParam(String channelId, String otherUserAccId, String controlData) {
    this.channelId = channelId;
    this.otherUserAccId = otherUserAccId;
    this.controlData = controlData;
  }

  @Override
  public String toString() {
    // Log output is labelled NEControlParam and shows otherUserAccId as userAccId, so search the
    // logs for those names.
    return "NEControlParam{" +
            "channelId='" + channelId + '\'' +
            ", userAccId='" + otherUserAccId + '\'' +
            ", controlData='" + controlData + '\'' +
            '}';
  }
}
