/*
 * Stands in for the call kit's RTC event sink (nertcvideocall NERtcEventNotify), which CallExtension
 * feeds from the engine's callback.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

public interface NERtcEventNotify {
    void notifyJoinChannel(int resultCode, long cid, long elapsed);

    void notifyLeaveChannel(int reason);

    void notifyUserJoined(long uid);

    void notifyUserLeave(long uid, int reason);

    void notifyDisconnected(int reason);

    void notifyFirstAudioFrameDecoded(long uid);

    void notifyFirstVideoFrameDecoded(long uid);

    void notifySdkInitFailed();
}
