/*
 * Adapts call-engine events to the older NERTCCallingDelegate callback interface, and forwards
 * each one only when a delegate was supplied. init registers three listeners on shared proxy
 * managers: RTC callbacks, network-quality stats and local actions. destroy removes those same
 * instances, so the two calls must be paired. Call details come from tempCallInfo, a snapshot
 * taken when an invite arrives, a call connects or local action type 1 fires; when no snapshot is
 * held, the engine's live call info is used. Most RTC events are dropped while callStatus is 0,
 * and the snapshot is cleared on disconnect, on destroy and on every call end except reason code
 * 10.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.lava.nertc.sdk.stats.NERtcNetworkQualityInfo;
import com.netease.nimlib.sdk.util.Entry;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.extra.NECallLocalActionMgr;
import com.netease.yunxin.kit.call.p2p.extra.NECallLocalActionObserver;
import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcCallbackExTemp;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcCallbackProxyMgr;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcNetworkObserver;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcStatsObserverProxyMgr;

import java.util.ArrayList;
import java.util.Collections;

class WrapperCallKitDelegate implements NECallEngineDelegate {

  private static final String TAG = "WrapperCallKitDelegate";
  /** 被包装的呼叫回调 */
  private final NERTCCallingDelegate delegate;

  /**
   * Snapshot that getCallInfo prefers over the engine's live call info; null means read the engine
   * directly.
   */
  private NECallInfo tempCallInfo;

  public WrapperCallKitDelegate(NERTCCallingDelegate delegate) {
    this.delegate = delegate;
  }

  /**
   * Callers dereference the result without a null check, so either the snapshot or the engine must
   * supply non-null call info.
   */
  private NECallInfo getCallInfo() {
    return tempCallInfo == null ? NECallEngine.sharedInstance().getCallInfo() : tempCallInfo;
  }

  private final NERtcCallbackExTemp neRtcCallbackExTemp =
      new NERtcCallbackExTemp() {
        @Override
        public void onDisconnect(int reason) {
          NECallInfo callInfo = getCallInfo();
          // The snapshot is cleared only when a disconnect is actually forwarded, not when it is
          // dropped for status 0.
          if (delegate != null && callInfo.callStatus != 0) {
            delegate.onDisconnect(reason);
            tempCallInfo = null;
          }
        }

        @Override
        public void onFirstVideoFrameDecoded(long userID, int width, int height) {
          NECallInfo callInfo = getCallInfo();
          if (delegate != null && callInfo.callStatus != 0) {
            // userID is ignored; the frame is reported under the other party's accId taken from
            // call info.
            delegate.onFirstVideoFrameDecoded(callInfo.otherUserInfo().accId, width, height);
          }
        }

        @Override
        public void onJoinChannel(int result, long channelId, long elapsed, long uid) {
          NECallInfo callInfo = getCallInfo();
          if (delegate != null && callInfo.callStatus != 0) {
            // Passes the current accId, the RTC uid, the channel name from call info and the
            // numeric channel id; result and elapsed are not forwarded.
            delegate.onJoinChannel(
                callInfo.currentAccId,
                uid,
                callInfo.rtcInfo.channelName,
                channelId);
          }
        }

        @Override
        public void onUserAudioStart(long userID) {
          NECallInfo callInfo = getCallInfo();
          if (delegate != null && callInfo.callStatus != 0) {
            delegate.onAudioAvailable(callInfo.otherUserInfo().accId, true);
          }
        }

        @Override
        public void onUserAudioStop(long userID) {
          NECallInfo callInfo = getCallInfo();
          if (delegate != null && callInfo.callStatus != 0) {
            delegate.onAudioAvailable(callInfo.otherUserInfo().accId, false);
          }
        }
      };

  private final NERtcNetworkObserver neRtcNetworkObserver =
      new NERtcNetworkObserver() {
        @Override
        public void onNetworkQuality(NERtcNetworkQualityInfo[] qualityInfos) {
          NECallInfo callInfo = getCallInfo();
          if (delegate != null && callInfo.callStatus != 0) {
            // One entry per report, keyed by the accId that getAccIdByUid finds for the uid, with
            // only upStatus as the value. Example: reports for the caller's and callee's uids give
            // two entries with their accIds; a uid matching neither party gives a null key.
            Entry<String, Integer>[] stats = new Entry[qualityInfos.length];
            for (int i = 0; i < qualityInfos.length; i++) {
              stats[i] =
                  new Entry<>(callInfo.getAccIdByUid(qualityInfos[i].userId), qualityInfos[i].upStatus);
            }
            delegate.onUserNetworkQuality(stats);
          }
        }
      };

  private final NECallLocalActionObserver localActionObserver =
      new NECallLocalActionObserver() {
        @Override
        public void onLocalAction(final int type, final int code, final Object info) {
          // Only action type 1 refreshes the snapshot; other types, and the code and info
          // arguments, are ignored.
          if (1 == type) {
            tempCallInfo = NECallEngine.sharedInstance().getCallInfo();
          }
        }
      };

  /** 注册回调 */
  public void init() {
    NERtcCallbackProxyMgr.getInstance().addCallback(neRtcCallbackExTemp);
    NERtcStatsObserverProxyMgr.getInstance().addNetworkObserver(neRtcNetworkObserver);
    NECallLocalActionMgr.getInstance().addCallback(localActionObserver);
  }

  public void destroy() {
    NERtcCallbackProxyMgr.getInstance().removeCallback(neRtcCallbackExTemp);
    NERtcStatsObserverProxyMgr.getInstance().removeNetworkObserver(neRtcNetworkObserver);
    NECallLocalActionMgr.getInstance().removeCallback(localActionObserver);
    tempCallInfo = null;
  }

  @Override
  public void onAudioMuted(String userId, boolean muted) {
    if (delegate == null) {
      return;
    }
    delegate.onAudioMuted(userId, muted);
  }

  @Override
  public void onCallConnected(NECallInfo info) {
    // The snapshot is replaced before forwarding, so later RTC callbacks resolve the peer from the
    // connected call's info.
    tempCallInfo = info;
    if (delegate != null) {
      delegate.onUserEnter(info.otherUserInfo().accId);
    }
  }

  @Override
  public void onCallEnd(NECallEndInfo info) {
    if (delegate == null) {
      return;
    }
    // Read before the switch because every branch reports against the other party's accId.
    NECallInfo callInfo = getCallInfo();
    ALog.d(
        TAG, new ParameterMap("onCallEnd").append("callInfo", callInfo).append("info", info).append("this", this).toValue());
    // Reason codes that are not listed, such as 10 or 11, forward nothing to the delegate.
    switch (info.reasonCode) {
      case 0:
      case 1:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 16:
        delegate.onCallEnd(callInfo.otherUserInfo().accId);
        break;
      case 3:
        delegate.onUserBusy(callInfo.otherUserInfo().accId);

        break;
      case 12:
        delegate.onCancelByUserId(callInfo.otherUserInfo().accId);
        break;
      case 14:
        delegate.onRejectByUserId(callInfo.otherUserInfo().accId);
        break;
      // Code 2 depends on role: the caller gets timeOut, and the callee gets a cancel from the
      // other party.
      case 2:
        if (callInfo.isCaller()) {
          delegate.timeOut();
        } else {
          delegate.onCancelByUserId(callInfo.otherUserInfo().accId);
        }
        break;

      case 20:
        delegate.onUserLeave(callInfo.otherUserInfo().accId);
        break;
      case 19:
        delegate.onUserDisconnect(callInfo.otherUserInfo().accId);
        break;
      // Codes 18 and 17 are reported as errors 2001 and 2002, with the boolean flag set to true.
      case 18:
        delegate.onError(2001, "other client had accepted.", true);
        break;
      case 17:
        delegate.onError(2002, "other client had rejected.", true);
        break;
    }
    // Only code 10 keeps the snapshot; every other code, including unmapped ones, clears it. An
    // early return for a null delegate skips this step.
    if (info.reasonCode != 10) {
      tempCallInfo = null;
    }
  }

  @Override
  public void onCallTypeChange(NECallTypeChangeInfo info) {
    if (delegate == null) {
      return;
    }
    delegate.onCallTypeChange(info);
  }

  @Override
  public void onReceiveInvited(NEInviteInfo info) {
    // The snapshot is taken first, so the legacy invite is built from the engine's call info at
    // the moment the invite arrives.
    tempCallInfo = NECallEngine.sharedInstance().getCallInfo();

    NECallInfo callInfo = getCallInfo();
    if (delegate != null && callInfo.callStatus != 0) {
      // Only the caller accId comes from the invite. Every other argument comes from call info or
      // is fixed, including a one-element list holding the current accId.
      delegate.onInvited(
          new InvitedInfo(
              info.callerAccId,
              callInfo.currentAccId,
              callInfo.signalInfo.requestId,
              callInfo.signalInfo.channelId,
              new ArrayList<>(Collections.singletonList(callInfo.currentAccId)),
              0,
              null,
              callInfo.callType,
              callInfo.signalInfo.extraInfo,
              "3.5.5",
              callInfo.rtcInfo.channelName));
    }
  }

  @Override
  public void onVideoAvailable(String userId, boolean available) {
    if (delegate == null) {
      return;
    }
    delegate.onCameraAvailable(userId, available);
  }

  @Override
  public void onVideoMuted(String userId, boolean muted) {
    if (delegate == null) {
      return;
    }
    delegate.onVideoMuted(userId, muted);
  }
}
