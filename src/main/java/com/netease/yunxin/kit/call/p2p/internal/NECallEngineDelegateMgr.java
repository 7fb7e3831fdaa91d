/*
 * Fans out call engine events to every registered NECallEngineDelegate. Each override first logs
 * the event name and its arguments as a ParameterMap through ALog, then replays the same call on
 * each stored delegate via iterateCallback from NERtcProxyMgr. Unlike NECallLocalActionMgr, it has
 * a public constructor instead of a shared instance, so every owner creates its own.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcProxyMgr;

public final class NECallEngineDelegateMgr extends NERtcProxyMgr<NECallEngineDelegate>
    implements NECallEngineDelegate {
  private final static String TAG = "NECallEngineDelegateMgr";

  /**
   * Hands itself to the base through initInnerCallback, the same step NECallLocalActionMgr takes
   * in its constructor.
   */
  public NECallEngineDelegateMgr() {
    initInnerCallback(this);
  }

  @Override
  public void onReceiveInvited(NEInviteInfo info) {
    // The log line is written before forwarding, so it appears even when no delegate is
    // registered.
    ParameterMap param = new ParameterMap("onReceiveInvited").append("info", info);
    ALog.i(TAG, param.toValue());
    iterateCallback(
        (o) -> notifyReceiveInvited(info, o)
    );
  }

  @Override
  public void onVideoMuted(String account, boolean muted) {
    // The log keys userId and isMuted differ from the parameter names account and muted, so search
    // logs by the keys.
    ParameterMap param = new ParameterMap("onVideoMuted").append("userId", account)
        .append("isMuted", muted);
    ALog.i(TAG, param.toValue());
    iterateCallback(
        o -> o.onVideoMuted(account, muted)
    );
  }

  @Override
  public void onAudioMuted(String account, boolean muted) {
    ParameterMap param = new ParameterMap("onAudioMuted").append("userId", account)
        .append("isMuted", muted);
    ALog.i(TAG, param.toValue());
    iterateCallback(
        o -> o.onAudioMuted(account, muted)
    );
  }

  @Override
  public void onCallConnected(NECallInfo info) {
    ParameterMap param = new ParameterMap("onCallConnected").append("info", info);
    ALog.i(TAG, param.toValue());
    iterateCallback(
        (o) -> notifyCallConnected(info, o)
    );
  }

  @Override
  public void onVideoAvailable(String account, boolean available) {
    ParameterMap param = new ParameterMap("onVideoAvailable").append("userId", account)
        .append("isVideoAvailable", available);
    // The logged key here is isVideoAvailable, while the delegate receives the value as available.
    ALog.i(TAG, param.toValue());
    iterateCallback(
        o -> o.onVideoAvailable(account, available)
    );
  }

  @Override
  public void onCallTypeChange(NECallTypeChangeInfo info) {
    ParameterMap param = new ParameterMap("onCallTypeChange").append("info", info);
    ALog.i(TAG, param.toValue());
    iterateCallback(o -> o.onCallTypeChange(info));
  }

  @Override
  public void onCallEnd(NECallEndInfo info) {
    ParameterMap param = new ParameterMap("onCallEnd").append("info", info);
    ALog.i(TAG, param.toValue());
    // End events go through a static helper like invites and connections; mute, video and
    // type-change events call the delegate directly inside the lambda.
    iterateCallback(
        (o) -> notifyCallEnd(info, o)
    );
  }

  /**
   * These helpers only call the matching delegate method with the same info object and add no
   * logic of their own.
   */
  private static void notifyReceiveInvited(NEInviteInfo info,
      NECallEngineDelegate delegate) {
    delegate.onReceiveInvited(info);
  }

  private static void notifyCallConnected(NECallInfo info, NECallEngineDelegate delegate) {
    delegate.onCallConnected(info);
  }

  private static void notifyCallEnd(NECallEndInfo info, NECallEngineDelegate delegate) {
    delegate.onCallEnd(info);
  }

}
