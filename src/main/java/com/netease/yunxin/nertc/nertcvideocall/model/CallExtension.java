/*
 * Wraps the shared NERtc engine singleton for one call. It sets up and releases the engine, joins
 * and leaves the main channel through that channel's lite engine, and passes engine callbacks on
 * to a notify sink, a delegate manager and hook methods that subclasses can override. One internal
 * callback is added to the callback proxy manager in initRtc and removed in releaseRtc. That
 * callback drops every event while filterNotify is true; only the receive, call-out and accept
 * actions clear the flag, and doResetCallStateAction sets it again. configNotify must run before
 * initRtc, because a failed init and most unfiltered callbacks call notify without a null check.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.netease.lava.nertc.impl.NERtcCore;
import com.netease.lava.nertc.impl.NERtcCore$SingletonHolder;
import com.netease.lava.nertc.impl.channel.RtcChannelImpl;
import com.netease.lava.nertc.impl.lite.LiteHelper;
import com.netease.lava.nertc.sdk.NERtcOption;
import com.netease.lava.nertc.sdk.NERtcParameters;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.lava.webrtc.Logging;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.call.p2p.internal.NECallEngineDelegateMgr;
import com.netease.yunxin.lite.model.LiteSDKJoinParameter;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcCallbackExTemp;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcCallbackProxyMgr;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallEventReporter;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话通道扩展
 */
public abstract class CallExtension {

    private static final String TAG = "CallExtension";

    /**
     * Private parameter key that getChannelRequestParam reads back from the main channel's lite
     * engine.
     */
    private static final String KEY_GET_CHANNEL_PARAM = "sdk.getChannelInfo.request";

    /**
     * Key that setChannelResponseInfo writes to hand the engine the caller's response.
     */
    private static final String KEY_SET_CHANNEL_RESPONSE = "sdk.getChannelInfo.response";

    /**
     * Key written by configGetChannelDisable with a boolean value.
     */
    private static final String KEY_DISABLE_CHANNEL = "sdk.disable.getChannelInfo";

    /**
     * Key written by configCustomUserData with the caller's string.
     */
    private static final String KEY_SET_CUSTOM_DATA = "sdk.getChannelInfo.custom.data";

    /**
     * Starts true, so engine callbacks are ignored until a call action clears the flag.
     */
    private boolean filterNotify = true;

    private final LongSparseArray<String> rtcUidAccIdSparseArray = new LongSparseArray<>();

    /**
     * Remote uids whose video started; beforeLeaveChannel uses them to unbind remote canvases.
     * Being a set, a uid that starts video twice is stored once. It is cleared by toJoinChannel,
     * toLeaveChannel and at the end of beforeLeaveChannel.
     */
    private final Set<Long> rtcUidListForVideo = new HashSet<>();

    /**
     * Sent with the join-result report; stays empty until setCallId is called.
     */
    private String callId = "";

    protected BasicInfoProvider provider;

    protected NERtcEventNotify notify;

    protected Context context;

    protected String appKey;

    protected NERtcOption option;

    protected NECallEngineDelegateMgr manager;

    /**
     * Every override returns at once while filterNotify is true. Otherwise it logs, forwards to
     * notify or, when set, to manager, and then calls the same-named hook on the outer class. The
     * manager paths look up the account id through provider without a null check, so provider must
     * be configured whenever manager is.
     */
    private final NERtcCallbackExTemp rtcCallback = new NERtcCallbackExTemp() {
        @Override
        public void onJoinChannel(int result, long cId, long elapsed, long rtcUid) {
            if (filterNotify) {
                return;
            }
            ALog.d(TAG, "onJoinChannel " + result + ", channelId " + cId + ", rtcUid " + rtcUid);
            // The join result is reported with the current callId and channel id before any other
            // work.
            new CallEventReporter.CallKitApiEvent("joinRtcResult")
                    .callId(callId)
                    .rtcCid(cId)
                    .code(result)
                    .toReport();
            // Local audio is re-enabled on every join result, whatever result is, under the main
            // channel's lock. engineIsNull guards against a channel whose engine is already gone.
            RtcChannelImpl mainRtcChannelImpl = NERtcCore$SingletonHolder.instance.mMainChannel;
            if (mainRtcChannelImpl != null) {
                synchronized (mainRtcChannelImpl) {
                    if (!mainRtcChannelImpl.engineIsNull("enableLocalAudio ,enable: true")) {
                        mainRtcChannelImpl.mLiteEngine.enableLocalAudio(true, 0);
                    }
                }
            }
            notify.notifyJoinChannel(result, cId, elapsed);
            // The four-argument hook is the one called here; nothing in this class calls the
            // three-argument overload.
            CallExtension.this.onJoinChannel(result, cId, elapsed, rtcUid);
        }

        @Override
        public void onLeaveChannel(int result) {
            if (filterNotify) {
                return;
            }
            ALog.d(TAG, "onLeaveChannel " + result);
            notify.notifyLeaveChannel(result);
            CallExtension.this.onLeaveChannel(result);
        }

        @Override
        public void onUserJoined(long rtcUid) {
            if (filterNotify) {
                return;
            }
            ALog.d(TAG, "onUserJoined " + rtcUid);
            notify.notifyUserJoined(rtcUid);
            CallExtension.this.onUserJoined(rtcUid);
        }

        @Override
        public void onUserLeave(long rtcUid, int reason) {
            if (filterNotify) {
                return;
            }
            ALog.d(TAG, "onUserLeave");
            notify.notifyUserLeave(rtcUid, reason);
            CallExtension.this.onUserLeave(rtcUid, reason);
        }

        @Override
        public void onDisconnect(int reason) {
            if (filterNotify) {
                return;
            }
            ALog.d(TAG, "onDisconnect");
            notify.notifyDisconnected(reason);
            CallExtension.this.onDisconnect(reason);
        }

        @Override
        public void onUserVideoStart(long rtcUid, int maxProfile) {
            // The uid is added before the filter check, so uids reported while filtered are still
            // tracked and their canvases get unbound in beforeLeaveChannel.
            rtcUidListForVideo.add(rtcUid);
            if (filterNotify) {
                return;
            }
            ALog.d(TAG, "onUserVideoStart");
            if (manager != null) {
                // The rtc uid is turned into an account id by the provider, with true as its
                // second argument. The manager is told video is available only when a manager has
                // been configured.
                String accId = provider.getAccIdByRtcUid(rtcUid, true);
                manager.onVideoAvailable(accId, true);
            }
            CallExtension.this.onUserVideoStart(rtcUid, maxProfile);
        }

        @Override
        public void onUserVideoStop(long rtcUid) {
            // The uid is not taken out of rtcUidListForVideo here; it stays until one of the
            // clearing calls runs.
            if (filterNotify) {
                return;
            }
            ALog.d(TAG, "onUserVideoStop");
            if (manager != null) {
                String accId = provider.getAccIdByRtcUid(rtcUid, true);
                manager.onVideoAvailable(accId, false);
            }
            CallExtension.this.onUserVideoStop(rtcUid);
        }

        @Override
        public void onFirstAudioFrameDecoded(long uid) {
            if (filterNotify) {
                return;
            }
            ALog.d(TAG, "onFirstAudioFrameDecoded");
            notify.notifyFirstAudioFrameDecoded(uid);
            CallExtension.this.onFirstAudioFrameDecoded(uid);
        }

        @Override
        public void onFirstVideoFrameDecoded(long uid, int width, int height) {
            if (filterNotify) {
                return;
            }
            ALog.d(TAG, "onFirstVideoFrameDecoded");
            notify.notifyFirstVideoFrameDecoded(uid);
            CallExtension.this.onFirstVideoFrameDecoded(uid, width, height);
        }

        @Override
        public void onUserAudioMute(long uid, boolean mute) {
            if (filterNotify) {
                return;
            }
            ALog.d(TAG, "onUserAudioMute, uid is " + uid + ", mute is " + mute);
            if (manager != null) {
                manager.onAudioMuted(provider.getAccIdByRtcUid(uid, true), mute);
            }
            CallExtension.this.onUserAudioMute(uid, mute);
        }

        @Override
        public void onUserVideoMute(long uid, boolean mute) {
            if (filterNotify) {
                return;
            }
            ALog.d(TAG, "onUserVideoMute, uid is " + uid + ", mute is " + mute);
            if (manager != null) {
                manager.onVideoMuted(provider.getAccIdByRtcUid(uid, true), mute);
            }
            CallExtension.this.onUserVideoMute(uid, mute);
        }
    };

    private int initRtcMode = 1;

    private boolean joinRtcWhenCall = false;

    public void setJoinRtcWhenCall(boolean joinRtcWhenCall) {
        this.joinRtcWhenCall = joinRtcWhenCall;
    }

    public boolean isJoinRtcWhenCall() {
        return joinRtcWhenCall;
    }

    public void setInitRtcMode(int initRtcMode) {
        this.initRtcMode = initRtcMode;
    }

    public int getInitRtcMode() {
        return initRtcMode;
    }

    /*******************************************通话中控制************************/
    public final void doReceiveCallAction() {
        // The filter is cleared before the hook runs, so events raised during or after
        // onReceiveCall are delivered.
        filterNotify = false;
        onReceiveCall();
    }

    public void onReceiveCall() {

    }

    public final void doCallOutAction() {
        filterNotify = false;
        onCallOut();
    }

    public void onCallOut() {

    }

    public final void doAcceptCallAction() {
        filterNotify = false;
        onAcceptCall();
    }

    public void onAcceptCall() {

    }

    public final void doResetCallStateAction() {
        // The hook runs before the filter is set again, so events raised while resetting still
        // reach notify and the hooks.
        onResetCallState();
        filterNotify = true;
    }

    public void onResetCallState() {

    }

    /**
     * 初始化
     */
    public void onKitInit(Context context, String appKey, NERtcOption option) {
        // These values are kept for initRtc. option may be null here, because initRtc builds a
        // default one.
        this.context = context;
        this.appKey = appKey;
        this.option = option;
    }

    /**
     * 反初始化
     */
    public void onKitUnit() {
        // Subclass hooks wrap the engine release. The uid-to-account array is cleared last.
        beforeReleaseRtc();
        releaseRtc();
        afterReleaseRtc();
        rtcUidAccIdSparseArray.clear();
    }

    public void beforeReleaseRtc() {

    }

    public void afterReleaseRtc() {

    }

    /**
     * Removes only this class's callback from the proxy manager, leaving other registered
     * callbacks in place, and detaches the stats observer before the engine is released. Any
     * exception from release is discarded, so uninit still goes on to afterReleaseRtc.
     */
    public void releaseRtc() {
        ALog.d(TAG, "sdk releaseRtc.");
        //仅移除EventHandler
        NERtcCallbackProxyMgr.getInstance().removeCallback(rtcCallback);
        NERtcCore instance = NERtcCore$SingletonHolder.instance;
        instance.setStatsObserver(null);
        try {
            instance.release();
        } catch (Exception e) {
        }
    }

    public void configCustomUserData(String userData) {
        // Each config method builds a fresh NERtcParameters holding one specialized key and
        // applies it to the engine singleton at once.
        NERtcParameters parameters = new NERtcParameters();
        parameters.set(NERtcParameters.Key.createSpecializedKey(KEY_SET_CUSTOM_DATA), userData);
        NERtcCore$SingletonHolder.instance.setParameters(parameters);
    }

    /**
     * 设置是否关闭getChannel
     */
    public void configGetChannelDisable(boolean disable) {
        NERtcParameters parameters = new NERtcParameters();
        parameters.set(NERtcParameters.Key.createSpecializedKey(KEY_DISABLE_CHANNEL), disable);
        NERtcCore$SingletonHolder.instance.setParameters(parameters);
    }

    /**
     * 用户获取getChannel请求参数
     */
    public String getChannelRequestParam() {
        // Three outcomes: null when there is no main channel, an empty string when the channel
        // exists but its engine is null, and otherwise the lite engine's value for the private
        // request key. A caller can tell these apart by checking for null before checking for
        // emptiness.
        RtcChannelImpl mainRtcChannelImpl = NERtcCore$SingletonHolder.instance.mMainChannel;
        if (mainRtcChannelImpl != null) {
            synchronized (mainRtcChannelImpl) {
                if (!mainRtcChannelImpl.engineIsNull("getParameter parameterKey:" + KEY_GET_CHANNEL_PARAM
                        + " extraInfo:null")) {
                    return mainRtcChannelImpl.mLiteEngine.getParameters(
                            LiteHelper.getLitePrivateParamKey(KEY_GET_CHANNEL_PARAM), null);
                }
            }
            return "";
        }
        return null;
    }

    /**
     * 用户设置getChannel信息
     */
    public void setChannelResponseInfo(String param) {
        NERtcParameters parameters = new NERtcParameters();
        parameters.set(NERtcParameters.Key.createSpecializedKey(KEY_SET_CHANNEL_RESPONSE), param);
        NERtcCore$SingletonHolder.instance.setParameters(parameters);
    }

    /**
     * 利用SDK能力initRtc
     */
    public void initRtc() {
        ALog.d(TAG, "sdk init.");
        try {
            // A missing option is replaced with a default that sets only logLevel. A blank logDir,
            // even on a caller-supplied option, defaults to the call log root for context.
            if (option == null) {
                option = new NERtcOption();
                option.logLevel = 3;
            }
            if (TextUtils.isEmpty(option.logDir)) {
                option.logDir = CallLog.getNERtcRootPath(context);
            }

            // The callback is registered before init, so it is in the proxy manager before the
            // engine can raise events. Any exception is logged and reported through
            // notifySdkInitFailed, which needs notify to be set.
            NERtcCallbackProxyMgr.getInstance().addCallback(rtcCallback);

            NERtcCore$SingletonHolder.instance.init(context, appKey,
                    NERtcCallbackProxyMgr.getInstance().getMainInnerCallback(),
                    option);
        } catch (Exception e) {
            ALog.e(TAG, "sdk init failed", e);
            notify.notifySdkInitFailed();
        }
    }

    /**
     * 开始加入rtc房间
     */
    public int toJoinChannel(final String token, final String channelName,
                             long userId) {
        // Clearing the video uid set first means only uids that start video in the new channel are
        // tracked.
        rtcUidListForVideo.clear();
        return joinChannel(token, channelName, userId);
    }

    /**
     * 利用SDK能力joinChannel
     */
    public int joinChannel(final String token, final String channelName,
                           final long userId) {
        RtcChannelImpl mainRtcChannelImpl = NERtcCore$SingletonHolder.instance.mMainChannel;
        if (mainRtcChannelImpl == null) {
            // 引擎不可用
            return 30005;
        }
        // The channel's TAG and name are changed before the lock is taken. Because of that,
        // currentChannelName below always equals channelName, unless another thread changed it in
        // between.
        mainRtcChannelImpl.TAG = "RtcChannelImpl_" + channelName;
        mainRtcChannelImpl.mChannelName = channelName;
        synchronized (mainRtcChannelImpl) {
            Logging.i(mainRtcChannelImpl.TAG,
                    "joinChannel, channelName:" + mainRtcChannelImpl.mChannelName + ", uid:" + userId
                    + "channelOptions:");
            if (!mainRtcChannelImpl.engineIsNull("joinChannel")) {
                String currentChannelName = mainRtcChannelImpl.mChannelName;
                // 检查是否已有通道以同一 userId 加入该房间
                boolean alreadyJoined = false;
                // Each channel in mChannelList is checked for an existing join with this channel
                // name and userId. Each channel's own lock is taken while the main channel's lock
                // is still held, and a channel whose engine is null counts as not joined.
                Iterator iterator = mainRtcChannelImpl.mChannelList.iterator();
                while (iterator.hasNext()) {
                    RtcChannelImpl channel = (RtcChannelImpl) iterator.next();
                    boolean channelJoined = false;
                    synchronized (channel) {
                        if (!channel.engineIsNull(null)) {
                            channelJoined = channel.mLiteEngine.isChannelJoinedWithUserId(currentChannelName, userId);
                        }
                    }
                    if (channelJoined) {
                        alreadyJoined = true;
                        break;
                    }
                }
                if (alreadyJoined) {
                    Logging.e(mainRtcChannelImpl.TAG,
                            "channel: " + mainRtcChannelImpl.mChannelName + " has already joined with: " + userId);
                    // A JSONException is only printed. The API event is still reported with
                    // whatever fields were added before it.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("cname", mainRtcChannelImpl.mChannelName);
                        object.put("local_uid", userId);
                        object.put("token", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mainRtcChannelImpl.mLiteEngine.reportApiEvent("joinChannel", 30004, object.toString());
                    // 已加入
                    return 30004;
                }
                LiteSDKJoinParameter parameter = new LiteSDKJoinParameter();
                parameter.channelName = mainRtcChannelImpl.mChannelName;
                parameter.userId = userId;
                // The user name is the decimal form of the uid; for example, userId 1234 joins as
                // "1234". The lite engine's join code is returned to the caller unchanged.
                parameter.userName = String.valueOf(userId);
                parameter.token = token;
                return mainRtcChannelImpl.mLiteEngine.join(parameter);
            }
        }
        // Reached when the main channel's engine is null; this gives the same code as having no
        // main channel.
        return 30005;
    }

    /**
     * 开始离开rtc房间
     */
    public int toLeaveChannel() {
        // Clears the video uid set, so beforeLeaveChannel must run before this call if remote
        // canvases are to be unbound.
        rtcUidListForVideo.clear();
        return leaveChannel();
    }

    /**
     * 利用SDK能力leaveChannel
     */
    public int leaveChannel() {
        RtcChannelImpl mainRtcChannelImpl = NERtcCore$SingletonHolder.instance.mMainChannel;
        if (mainRtcChannelImpl == null) {
            return 30005;
        }
        synchronized (mainRtcChannelImpl) {
            if (!mainRtcChannelImpl.engineIsNull("leaveChannel")) {
                // Returns the lite engine's leave code. The same 30005 as in joinChannel is
                // returned when the main channel or its engine is missing.
                return mainRtcChannelImpl.mLiteEngine.leave();
            }
        }
        return 30005;
    }

    /************************* RTC操作**********************************************/
    //---------------------内部使用------------

    /**
     * 是否过滤nertc回调
     */
    public boolean isFilterNotify() {
        // Lets subclasses or callers check whether engine callbacks are being dropped right now.
        return filterNotify;
    }

    //---------------------外部使用------------

    public final CallExtension configNotify(final NERtcEventNotify notify) {
        // Returns this so configuration calls can be chained; unlike the other two setters, it is
        // final.
        this.notify = notify;
        return this;
    }

    public CallExtension configBasicInfoProvider(final BasicInfoProvider provider) {
        this.provider = provider;
        return this;
    }

    public CallExtension configDelegateMgr(final NECallEngineDelegateMgr manager) {
        this.manager = manager;
        return this;
    }

    /**
     * 设置通话id
     */
    public void setCallId(final String callId) {
        this.callId = callId;
    }

    /**
     * 切换本地摄像头，前后置
     */
    public int switchCamera() {
        return NERtcCore$SingletonHolder.instance.switchCamera();
    }

    /**
     * 设置本地视频显示的view
     */
    public int setupLocalVideoCanvas(final NERtcVideoView canvas) {
        return NERtcCore$SingletonHolder.instance.setupLocalVideoCanvas(canvas);
    }

    /**
     * 设置远端视频显示的view
     */
    public int setupRemoteVideoCanvas(final NERtcVideoView canvas, final long rtcUid) {
        return NERtcCore$SingletonHolder.instance.setupRemoteVideoCanvas(canvas, rtcUid);
    }

    /**
     * 开启本地视频采集。
     */
    public int enableLocalVideo(boolean sendLocalVideo) {
        return NERtcCore$SingletonHolder.instance.enableLocalVideo(sendLocalVideo);
    }

    /**
     * 通话中打开或关闭麦克风。
     */
    public int muteLocalAudioStream(boolean muteAudio) {
        return NERtcCore$SingletonHolder.instance.muteLocalAudioStream(muteAudio);
    }

    /**
     * 通话中接听或取消接听某个人的声音，通过设置该用户的播放音量实现。
     */
    public int subscribeRemoteAudioStream(long rtcUid, boolean isSubscribe) {
        int volume;
        // Subscribing is done through per-user playback volume: true sets 100 and false sets 0.
        // For example, subscribeRemoteAudioStream(42, false) sets user 42's playback volume to 0.
        if (isSubscribe) {
            volume = 100;
        } else {
            volume = 0;
        }
        RtcChannelImpl mainRtcChannelImpl = NERtcCore$SingletonHolder.instance.mMainChannel;
        // As in leaveChannel, a missing main channel or engine gives 30005; otherwise the lite
        // engine's adjust result is returned.
        if (mainRtcChannelImpl == null) {
            return 30005;
        }
        synchronized (mainRtcChannelImpl) {
            if (!mainRtcChannelImpl.engineIsNull("adjustUserPlaybackSignalVolume uid: " + rtcUid + " ,volume: " + volume)) {
                if (volume < 0) {
                    Logging.e(mainRtcChannelImpl.TAG, "adjustUserPlaybackSignalVolume invalid param with volume: " + volume);
                    return 30003;
                }
                return mainRtcChannelImpl.mLiteEngine.adjustUserPlaybackSignalVolume(rtcUid, volume);
            }
        }
        return 30005;
    }

    /**
     * 通话中打开或者关闭摄像头。
     */
    public int muteLocalVideoStream(boolean muteVideo) {
        return NERtcCore$SingletonHolder.instance.muteLocalVideoStream(muteVideo);
    }

    //------------------供外部复写------------
    public void beforeInitRtc() {

    }

    public void afterInitRtc() {
        // The default turns on automatic subscription to remote video, so an override must call
        // super to keep that.
        NERtcParameters parameters = new NERtcParameters();
        parameters.set(NERtcParameters.KEY_AUTO_SUBSCRIBE_VIDEO, true);
        NERtcCore$SingletonHolder.instance.setParameters(parameters);
    }

    public void beforeJoinChannel() {

    }

    public void afterJoinChannel() {

    }

    /**
     * Kept for overriding; only the four-argument onJoinChannel is called from the engine
     * callback.
     */
    public void onJoinChannel(int result, long cId, long elapsed) {

    }

    public void onJoinChannel(int result, long cId, long elapsed, long rtcUid) {

    }

    public void beforeLeaveChannel() {
        // The local canvas is unbound first, then each tracked remote uid's canvas. Null entries
        // are skipped, and any exception is logged so the set is still cleared afterwards.
        NERtcCore$SingletonHolder.instance.setupLocalVideoCanvas(null);
        try {
            Iterator<Long> it = rtcUidListForVideo.iterator();
            while (it.hasNext()) {
                final Long uid = it.next();
                if (uid == null) {
                    continue;
                }
                NERtcCore$SingletonHolder.instance.setupRemoteVideoCanvas(null, uid);
            }
        } catch (Exception e) {
            ALog.e(TAG, "beforeLeaveChannel", e);
        }
        rtcUidListForVideo.clear();
    }

    public void onLeaveChannel(int result) {

    }

    public void afterLeaveChannel() {

    }

    /**
     * Every on* hook from here down is called only after forwarding, and only while filterNotify
     * is false.
     */
    public void onUserJoined(long rtcUid) {

    }

    public void onUserLeave(long rtcUid, int reason) {

    }

    public void onDisconnect(int reason) {

    }

    public void onUserVideoStart(long rtcUid, int maxProfile) {

    }

    public void onUserVideoStop(long rtcUid) {

    }

    public void onFirstAudioFrameDecoded(long uid) {

    }


    public void onFirstVideoFrameDecoded(long uid, int width, int height) {

    }

    public void onUserAudioMute(long rtcUid, boolean mute){

    }

    public void onUserVideoMute(long rtcUid, boolean mute){

    }
}
