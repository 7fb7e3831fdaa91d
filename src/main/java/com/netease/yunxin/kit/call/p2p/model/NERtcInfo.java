/*
 * The RTC side of a 1:1 call: the RTC channel's name and id.
 */
package com.netease.yunxin.kit.call.p2p.model;

public class NERtcInfo {
  public final String channelName;
  public final long channelId;

  public NERtcInfo(String channelName, long channelId) {
    this.channelName = channelName;
    this.channelId = channelId;
  }

  @Override
  public String toString() {
    return "NERtcInfo{channelName='" + channelName + "', channelId=" + channelId + '}';
  }
}
