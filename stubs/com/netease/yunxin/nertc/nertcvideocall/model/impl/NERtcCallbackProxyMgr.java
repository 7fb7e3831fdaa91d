/*
 * Stands in for the call kit's engine callback manager (nertcvideocall NERtcCallbackProxyMgr): its
 * main inner callback is the one given to the NERTC engine, and passes every event to the
 * callbacks added (CallExtension's own, the group engine's, the legacy delegate wrapper's).
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

/**
 * Keeps one shared manager whose inner callback relays only the thirteen channel, user, audio and
 * video events overridden here to the added callbacks, in the order they were added; this stub
 * relays no other engine event, while the kit's manager relays the engine's callbacks in full.
 */
public final class NERtcCallbackProxyMgr extends NERtcProxyMgr<NERtcCallbackExTemp> {
    private static final NERtcCallbackProxyMgr INSTANCE = new NERtcCallbackProxyMgr();

    public static NERtcCallbackProxyMgr getInstance() {
        return INSTANCE;
    }

    private NERtcCallbackProxyMgr() {
        initInnerCallback(new NERtcCallbackExTemp() {
            @Override
            public void onJoinChannel(int result, long channelId, long elapsed, long uid) {
                iterateCallback(c -> c.onJoinChannel(result, channelId, elapsed, uid));
            }

            @Override
            public void onLeaveChannel(int result) {
                iterateCallback(c -> c.onLeaveChannel(result));
            }

            @Override
            public void onUserJoined(long uid) {
                iterateCallback(c -> c.onUserJoined(uid));
            }

            @Override
            public void onUserLeave(long uid, int reason) {
                iterateCallback(c -> c.onUserLeave(uid, reason));
            }

            @Override
            public void onDisconnect(int reason) {
                iterateCallback(c -> c.onDisconnect(reason));
            }

            @Override
            public void onUserAudioStart(long uid) {
                iterateCallback(c -> c.onUserAudioStart(uid));
            }

            @Override
            public void onUserAudioStop(long uid) {
                iterateCallback(c -> c.onUserAudioStop(uid));
            }

            @Override
            public void onUserVideoStart(long uid, int maxProfile) {
                iterateCallback(c -> c.onUserVideoStart(uid, maxProfile));
            }

            @Override
            public void onUserVideoStop(long uid) {
                iterateCallback(c -> c.onUserVideoStop(uid));
            }

            @Override
            public void onFirstAudioFrameDecoded(long uid) {
                iterateCallback(c -> c.onFirstAudioFrameDecoded(uid));
            }

            @Override
            public void onFirstVideoFrameDecoded(long uid, int width, int height) {
                iterateCallback(c -> c.onFirstVideoFrameDecoded(uid, width, height));
            }

            @Override
            public void onUserAudioMute(long uid, boolean muted) {
                iterateCallback(c -> c.onUserAudioMute(uid, muted));
            }

            @Override
            public void onUserVideoMute(long uid, boolean muted) {
                iterateCallback(c -> c.onUserVideoMute(uid, muted));
            }
        });
    }
}
