/*
 * Stands in for the call kit's (legacy) call events (nertcvideocall NERTCCallingDelegate), which the
 * older NERTCVideoCall API reports: invites, the peer entering, leaving, rejecting, cancelling or
 * busy, timeouts, errors, media and network state.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

import com.netease.nimlib.sdk.util.Entry;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;

public interface NERTCCallingDelegate {
    void onError(int errorCode, String errorMsg, boolean needFinish);

    void onInvited(InvitedInfo invitedInfo);

    void onUserEnter(String userId);

    void onCallEnd(String userId);

    void onUserLeave(String userId);

    void onUserDisconnect(String userId);

    void onRejectByUserId(String userId);

    void onUserBusy(String userId);

    void onCancelByUserId(String userId);

    void onCameraAvailable(String userId, boolean isVideoAvailable);

    void onVideoMuted(String userId, boolean isMuted);

    void onAudioMuted(String userId, boolean isMuted);

    void onJoinChannel(String accId, long uid, String channelName, long rtcChannelId);

    void onAudioAvailable(String userId, boolean isAudioAvailable);

    void onDisconnect(int res);

    void onUserNetworkQuality(Entry<String, Integer>[] stats);

    void onCallTypeChange(NECallTypeChangeInfo info);

    void timeOut();

    void onFirstVideoFrameDecoded(String userId, int width, int height);
}
