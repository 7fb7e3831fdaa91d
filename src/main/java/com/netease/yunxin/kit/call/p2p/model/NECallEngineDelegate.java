/*
 * The 1:1 engine's events: an invitation, the call connected, its type changed, its end, and the
 * peer's video and audio state.
 */
package com.netease.yunxin.kit.call.p2p.model;

public interface NECallEngineDelegate {
  void onReceiveInvited(NEInviteInfo info);

  void onCallConnected(NECallInfo info);

  void onCallTypeChange(NECallTypeChangeInfo info);

  void onCallEnd(NECallEndInfo info);

  void onVideoAvailable(String userId, boolean available);

  void onVideoMuted(String userId, boolean mute);

  void onAudioMuted(String userId, boolean mute);
}
