/*
 * Stands in for the call kit's (legacy) 1:1 call API (nertcvideocall NERTCVideoCall), which the
 * first commit's NERTCVideoCallImpl maps onto NECallEngine.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

import android.content.Context;

import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.yunxin.nertc.nertcvideocall.bean.SingleCallParam;

public abstract class NERTCVideoCall {
    public abstract void addDelegate(NERTCCallingDelegate delegate);

    public abstract void removeDelegate(NERTCCallingDelegate delegate);

    public abstract void setupAppKey(Context context, String appKey, VideoCallOptions option);

    public abstract void preInit(String appKey, String currentUserAccId, long rtcUId);

    public abstract void call(SingleCallParam param, JoinChannelCallBack joinChannelCallBack);

    public abstract void call(String calledUserId, ChannelType channelType, String extraInfo, JoinChannelCallBack joinChannelCallBack);

    public abstract void call(String calledUserId, ChannelType channelType, String extraInfo, String globalExtraCopy, JoinChannelCallBack joinChannelCallBack);

    public abstract void accept(JoinChannelCallBack joinChannelCallBack);

    public abstract void reject(RequestCallback<Void> callback);

    public abstract void cancel(RequestCallback<Void> callback);

    public abstract void hangup(String channelId, RequestCallback<Void> callback);

    public abstract void hangup(String channelId, int reason, RequestCallback<Void> callback);

    public abstract void setupLocalView(NERtcVideoView videoRender);

    public abstract void setupRemoteView(NERtcVideoView videoRender, String accId);

    public abstract void enableLocalVideo(boolean enable);

    public abstract void muteLocalVideo(boolean mute);

    public abstract void muteLocalAudio(boolean mute);

    public abstract void switchCamera();

    public abstract void setAudioMute(boolean mute, String accId);

    public abstract int getCurrentState();

    public abstract long getRtcUidByAccId(String accId);

    public abstract String getAccIdByRtcUid(long rtcUId);

    /** The ring time of a call, in seconds. */
    public abstract void setTimeOut(long timeoutSecond);

    public abstract void setCallOrderListener(CallOrderListener callOrderListener);

    public abstract CallOrderListener getCallOrderListener();

    public abstract void setCallExtension(CallExtension callExtension);

    public abstract void enableSwitchCallTypeConfirm(boolean confirmAudioCallToVideo, boolean confirmVideoCallToAudio);

    public abstract void switchCallType(ChannelType channelType, int state, RequestCallback<Void> callback);

    public abstract void setPushConfigProvider(PushConfigProvider pushConfigProvider);
}
