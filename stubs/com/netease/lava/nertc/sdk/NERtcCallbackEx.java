/*
 * Stands in for NERTC's engine callback (NERtcCallback / NERtcCallbackEx): the channel and remote
 * user events this app's call kit listens to. Every event has an empty default.
 */
package com.netease.lava.nertc.sdk;

public interface NERtcCallbackEx {
    default void onAsrCaptionResult(NERtcAsrCaptionResult[] results, int code) {
    }

    default void onJoinChannel(int result, long channelId, long elapsed, long uid) {
    }

    default void onLeaveChannel(int result) {
    }

    default void onUserJoined(long uid) {
    }

    default void onUserLeave(long uid, int reason) {
    }

    default void onDisconnect(int reason) {
    }

    default void onUserAudioStart(long uid) {
    }

    default void onUserAudioStop(long uid) {
    }

    default void onUserVideoStart(long uid, int maxProfile) {
    }

    default void onUserVideoStop(long uid) {
    }

    default void onFirstAudioFrameDecoded(long uid) {
    }

    default void onFirstVideoFrameDecoded(long uid, int width, int height) {
    }

    default void onUserAudioMute(long uid, boolean muted) {
    }

    default void onUserVideoMute(long uid, boolean muted) {
    }
}
