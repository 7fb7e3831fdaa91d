/*
 * Stands in for the call kit's (legacy) delegate fan-out (nertcvideocall
 * NERTCInternalDelegateManager): each call event goes to every NERTCCallingDelegate added, in
 * order; local actions (1 call, 2 cancel, 3 accept, 4 reject, 5 hangup) and their codes are logged.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import com.netease.nimlib.sdk.util.Entry;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;

public class NERTCInternalDelegateManager extends NERtcProxyMgr<NERTCCallingDelegate> implements NERTCCallingDelegate {
    private static final String TAG = "NERTCInternalDelegateManager";

    public NERTCInternalDelegateManager() {
        initInnerCallback(this);
    }

    public void onLocalAction(int actionId, int resultCode) {
        ALog.i(TAG, "onLocalAction " + actionId + ", code " + resultCode);
    }

    @Override
    public void onError(int errorCode, String errorMsg, boolean needFinish) {
        iterateCallback(d -> d.onError(errorCode, errorMsg, needFinish));
    }

    @Override
    public void onInvited(InvitedInfo invitedInfo) {
        iterateCallback(d -> d.onInvited(invitedInfo));
    }

    @Override
    public void onUserEnter(String userId) {
        iterateCallback(d -> d.onUserEnter(userId));
    }

    @Override
    public void onCallEnd(String userId) {
        iterateCallback(d -> d.onCallEnd(userId));
    }

    @Override
    public void onUserLeave(String userId) {
        iterateCallback(d -> d.onUserLeave(userId));
    }

    @Override
    public void onUserDisconnect(String userId) {
        iterateCallback(d -> d.onUserDisconnect(userId));
    }

    @Override
    public void onRejectByUserId(String userId) {
        iterateCallback(d -> d.onRejectByUserId(userId));
    }

    @Override
    public void onUserBusy(String userId) {
        iterateCallback(d -> d.onUserBusy(userId));
    }

    @Override
    public void onCancelByUserId(String userId) {
        iterateCallback(d -> d.onCancelByUserId(userId));
    }

    @Override
    public void onCameraAvailable(String userId, boolean isVideoAvailable) {
        iterateCallback(d -> d.onCameraAvailable(userId, isVideoAvailable));
    }

    @Override
    public void onVideoMuted(String userId, boolean isMuted) {
        iterateCallback(d -> d.onVideoMuted(userId, isMuted));
    }

    @Override
    public void onAudioMuted(String userId, boolean isMuted) {
        iterateCallback(d -> d.onAudioMuted(userId, isMuted));
    }

    @Override
    public void onJoinChannel(String accId, long uid, String channelName, long rtcChannelId) {
        iterateCallback(d -> d.onJoinChannel(accId, uid, channelName, rtcChannelId));
    }

    @Override
    public void onAudioAvailable(String userId, boolean isAudioAvailable) {
        iterateCallback(d -> d.onAudioAvailable(userId, isAudioAvailable));
    }

    @Override
    public void onDisconnect(int res) {
        iterateCallback(d -> d.onDisconnect(res));
    }

    @Override
    public void onUserNetworkQuality(Entry<String, Integer>[] stats) {
        iterateCallback(d -> d.onUserNetworkQuality(stats));
    }

    @Override
    public void onCallTypeChange(NECallTypeChangeInfo info) {
        iterateCallback(d -> d.onCallTypeChange(info));
    }

    @Override
    public void timeOut() {
        iterateCallback(NERTCCallingDelegate::timeOut);
    }

    @Override
    public void onFirstVideoFrameDecoded(String userId, int width, int height) {
        iterateCallback(d -> d.onFirstVideoFrameDecoded(userId, width, height));
    }
}
