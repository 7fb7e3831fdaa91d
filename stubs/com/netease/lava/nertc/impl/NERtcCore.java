/*
 * Stands in for NERTC's engine (NERtcCore): init makes the main channel, whose Lite engine joins
 * the in-process rooms (LiteEngine) and reports to the callback given here; release ends it. The
 * media calls (camera, canvases, local audio and video) act on that engine; without one they give
 * 30005, as the SDK does when it is not initialised. With no media, no statistics are observed
 * and the engine's parameters are not kept.
 */
package com.netease.lava.nertc.impl;

import android.content.Context;

import com.netease.lava.nertc.impl.channel.RtcChannelImpl;
import com.netease.lava.nertc.sdk.NERtcCallbackEx;
import com.netease.lava.nertc.sdk.NERtcOption;
import com.netease.lava.nertc.sdk.NERtcParameters;
import com.netease.lava.nertc.sdk.stats.NERtcStatsObserver;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.yunxin.lite.LiteEngine;

public class NERtcCore {
    public volatile RtcChannelImpl mMainChannel;

    NERtcCore() {
    }

    public synchronized void init(Context context, String appKey, NERtcCallbackEx callback, NERtcOption option) {
        if (mMainChannel != null && mMainChannel.mLiteEngine != null) {
            mMainChannel.mLiteEngine.leave();
        }
        mMainChannel = new RtcChannelImpl(new LiteEngine(callback));
    }

    public synchronized void release() {
        RtcChannelImpl channel = mMainChannel;
        mMainChannel = null;
        if (channel != null && channel.mLiteEngine != null) {
            channel.mLiteEngine.leave();
            channel.mLiteEngine = null;
        }
    }

    public void setStatsObserver(NERtcStatsObserver observer) {
    }

    public void setParameters(NERtcParameters params) {
    }

    public int switchCamera() {
        LiteEngine engine = engine();
        return engine == null ? 30005 : 0;
    }

    public int setupLocalVideoCanvas(NERtcVideoView canvas) {
        return engine() == null ? 30005 : 0;
    }

    public int setupRemoteVideoCanvas(NERtcVideoView canvas, long uid) {
        return engine() == null ? 30005 : 0;
    }

    public int enableLocalVideo(boolean enable) {
        LiteEngine engine = engine();
        return engine == null ? 30005 : engine.enableLocalVideo(enable);
    }

    public int muteLocalAudioStream(boolean mute) {
        LiteEngine engine = engine();
        return engine == null ? 30005 : engine.muteLocalAudio(mute);
    }

    public int muteLocalVideoStream(boolean mute) {
        LiteEngine engine = engine();
        return engine == null ? 30005 : engine.muteLocalVideo(mute);
    }

    private LiteEngine engine() {
        RtcChannelImpl channel = mMainChannel;
        return channel == null ? null : channel.mLiteEngine;
    }
}
