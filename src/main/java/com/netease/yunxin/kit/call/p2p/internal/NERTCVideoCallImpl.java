/*
 * Adapts the older NERTCVideoCall API onto the NECallEngine singleton: each public method logs its
 * arguments through ALog, turns its parameters into engine parameter objects and forwards the
 * call. Engine results come back through lambdas that first report a numeric local-action code to
 * the shared delegateManager and then relay success or failure to the caller's optional callback.
 * setupAppKey creates and registers the wrapper that relays engine events into delegateManager,
 * and it records the enableOrder flag that setCallOrderListener later reads. Push payload strings
 * are turned into nested maps by the private JSON helpers at the end, and destroy tears the engine
 * down and drops the singleton.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import android.content.Context;
import android.text.TextUtils;

import com.netease.lava.api.IVideoRender;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.common.NECallExtensionMgr;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.model.NECallConfig;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallPushConfig;
import com.netease.yunxin.kit.call.p2p.model.NESetupConfig;
import com.netease.yunxin.kit.call.p2p.param.NECallParam;
import com.netease.yunxin.kit.call.p2p.param.NEHangupParam;
import com.netease.yunxin.kit.call.p2p.param.NESwitchParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.SingleCallParam;
import com.netease.yunxin.nertc.nertcvideocall.model.CallExtension;
import com.netease.yunxin.nertc.nertcvideocall.model.CallOrderListener;
import com.netease.yunxin.nertc.nertcvideocall.model.JoinChannelCallBack;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCVideoCall;
import com.netease.yunxin.nertc.nertcvideocall.model.PushConfigProvider;
import com.netease.yunxin.nertc.nertcvideocall.model.VideoCallOptions;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERTCInternalDelegateManager;
import com.netease.yunxin.nertc.nertcvideocall.utils.InfoFilterUtils;
import com.netease.yunxin.nertc.nertcvideocall.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NERTC视频通话SDK接口实现类
 */
public class NERTCVideoCallImpl extends NERTCVideoCall {

    private static final String TAG = "NERTCVideoCallImpl";
    /**
     * Lazily created by sharedInstance and set back to null by destroy, so the next sharedInstance
     * after a destroy builds a fresh object.
     */
    private static NERTCVideoCallImpl instance;
    /**
     * Fans out to every registered NERTCCallingDelegate; fed both by the local-action reports in
     * the result lambdas and by wrapperCallKitDelegate, and emptied in destroy.
     */
    private final NERTCInternalDelegateManager delegateManager = new NERTCInternalDelegateManager();
    /**
     * Null until setupAppKey builds it around delegateManager, and null again after destroy.
     */
    private WrapperCallKitDelegate wrapperCallKitDelegate;
    /**
     * Replaced on every setCallOrderListener call; getCallOrderListener reads the listener back
     * from it.
     */
    private WrapperRecordProvider wrapperRecordProvider;
    /**
     * When null, call builds its own default push title and content instead of asking a provider.
     */
    private PushConfigProvider pushConfigProvider;
    /**
     * Starts true and is overwritten only by setupAppKey; it is read only when
     * setCallOrderListener builds the record provider, so a listener set before setupAppKey
     * captures true whatever the options say.
     */
    private boolean enableOrder = true;

    private NERTCVideoCallImpl() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static NERTCVideoCallImpl sharedInstance() {
        if (instance == null) {
            instance = new NERTCVideoCallImpl();
        }
        return instance;
    }

    @Override
    public void addDelegate(NERTCCallingDelegate delegate) {
        ALog.iApi(TAG, new ParameterMap("addDelegate").append("delegate", delegate));
        // Delegates added here receive both the engine events relayed by wrapperCallKitDelegate
        // and the onLocalAction reports sent after each call, accept, reject, cancel and hangup.
        delegateManager.addCallback(delegate);
    }

    @Override
    public void removeDelegate(NERTCCallingDelegate delegate) {
        ALog.iApi(TAG, new ParameterMap("removeDelegate").append("delegate", delegate));
        delegateManager.removeCallback(delegate);
    }

    @Override
    public void setupAppKey(Context context, String appKey, VideoCallOptions option) {
        // The app key goes through InfoFilterUtils.subInfo before logging instead of being logged
        // as passed; option must be non-null because its fields are read directly below.
        ALog.iApi(TAG, new ParameterMap("setupAppKey")
                .append("context", context)
                .append("appKey", InfoFilterUtils.subInfo(appKey))
                .append("option", option));

        // The init RTC mode and join-RTC-when-call flag are read from the call extension at this
        // moment, so setCallExtension has to run before setupAppKey for those two settings to use
        // it.
        NECallEngine.sharedInstance().setup(
                context,
                new NESetupConfig.Builder(appKey)
                        .currentUserRtcUid(option.currentUserRtcUId)
                        .rtcOption(option.rtcOption)
                        .enableAutoJoinSignalChannel(option.enableAutoJoinWhenCalled)
                        .initRtcMode(NECallExtensionMgr.getInstance().getCallExtension().getInitRtcMode())
                        .enableJoinRtcWhenCall(NECallExtensionMgr.getInstance().getCallExtension().isJoinRtcWhenCall())
                        .build()
        );
        // The engine is set up first; only then is the wrapper created, initialised and
        // registered, so engine events reach delegateManager from here on.
        enableOrder = option.enableOrder;
        if (wrapperCallKitDelegate != null) {
            NECallEngine.sharedInstance().removeCallDelegate(wrapperCallKitDelegate);
        }
        wrapperCallKitDelegate = new WrapperCallKitDelegate(delegateManager);
        wrapperCallKitDelegate.init();
        NECallEngine.sharedInstance().addCallDelegate(wrapperCallKitDelegate);
    }

    @Override
    public void preInit(String appKey, String currentUserAccId, long rtcUId) {
        // Unlike setupAppKey, the app key is not logged here; the cast means this only works when
        // the engine singleton is an NECallEngineImpl.
        ALog.iApi(TAG, new ParameterMap("preInit")
                .append("accId", currentUserAccId)
                .append("rtcUId", rtcUId)
        );
        ((NECallEngineImpl) NECallEngine.sharedInstance()).preInit(appKey, currentUserAccId, rtcUId);
    }

    @Override
    public void call(SingleCallParam param, JoinChannelCallBack joinChannelCallBack) {
        ALog.iApi(TAG, new ParameterMap("call")
                .append("param", param)
                .append("joinChannelCallBack", joinChannelCallBack)
        );
        // Read only for the local user's account id, which is used both for the provider's
        // InvitedInfo and for the default nickname lookup.
        NECallInfo callInfo = NECallEngine.sharedInstance().getCallInfo();
        SignallingPushConfig pushConfig;
        if (pushConfigProvider != null) {
            // The custom provider gets an InvitedInfo with the current account in both account
            // slots, the channel type's int value, the caller's extra info, the engine version and
            // the RTC channel name.
            InvitedInfo invitedInfo = new InvitedInfo(
                    callInfo.currentAccId,
                    callInfo.currentAccId,
                    "", null, new ArrayList<>(),
                    0, null, param.channelType.getValue(),
                    param.extraInfo, NECallEngine.getVersion(), param.rtcChannelName
            );
            pushConfig = pushConfigProvider.providePushConfig(invitedInfo);
        } else {
            // Default push text: the local user's nickname comes from NIM's UserService, with a
            // fixed fallback when no user info is returned; AUDIO gets the voice-chat title and
            // text, and every other channel type the video ones.
            UserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(callInfo.currentAccId);
            String nick = userInfo == null ? "对方" : userInfo.getName();
            pushConfig = param.channelType == ChannelType.AUDIO ? new SignallingPushConfig(true, "语音聊天", nick + "邀请你加入语音聊天")
                    : new SignallingPushConfig(true, "视频聊天", nick + "邀请你加入视频聊天");
        }
        // Whichever source produced the SignallingPushConfig, it is copied field by field into an
        // NECallPushConfig, and its payload string is converted to a map by getMapFromJsonString,
        // which is null for an empty payload.
        NECallParam callParam = new NECallParam.Builder(param.calledUserAccId)
                .callType(param.channelType.getValue())
                .rtcChannelName(param.rtcChannelName)
                .pushConfig(new NECallPushConfig(
                        pushConfig.needPush(),
                        pushConfig.getPushTitle(),
                        pushConfig.getPushContent(),
                        getMapFromJsonString(pushConfig.getPushPayload())
                ))
                .globalExtraCopy(param.globalExtraCopy)
                .extraInfo(param.extraInfo)
                .build();
        NECallEngine.sharedInstance().call(
                callParam,
                result -> {
                    // Codes sent to onLocalAction are 1 call, 2 cancel, 3 accept, 4 reject and 5
                    // hangup; the report is made before the null-callback check, so delegates are
                    // told even when the caller passed no callback.
                    delegateManager.onLocalAction(1, result.code);
                    if (joinChannelCallBack == null) {
                        return;
                    }
                    if (result.isSuccessful()) {
                        // On success the room info is read from the engine's recorder rather than
                        // from the result object.
                        joinChannelCallBack.onJoinChannel(((NECallEngineImpl) NECallEngine.sharedInstance()).getRecorder().imInfo.roomInfo);
                    } else {
                        joinChannelCallBack.onJoinFail(result.msg, result.code);
                    }
                }
        );
    }

    @Override
    public void accept(JoinChannelCallBack joinChannelCallBack) {
        ALog.iApi(TAG, new ParameterMap("accept")
                .append("joinChannelCallBack", joinChannelCallBack)
        );
        // Same result handling as call, with local-action code 3.
        NECallEngine.sharedInstance().accept(result -> {
            delegateManager.onLocalAction(3, result.code);
            if (joinChannelCallBack == null) {
                return;
            }
            if (result.isSuccessful()) {
                joinChannelCallBack.onJoinChannel(((NECallEngineImpl) NECallEngine.sharedInstance()).getRecorder().imInfo.roomInfo);
            } else {
                joinChannelCallBack.onJoinFail(result.msg, result.code);
            }
        });
    }

    @Override
    public void reject(RequestCallback<Void> callback) {
        ALog.iApi(TAG, new ParameterMap("reject").append("callback", callback));
        // Reject and cancel both send a default NEHangupParam to the engine; only the local-action
        // code passed to delegates differs, 4 here and 2 in cancel.
        NECallEngine.sharedInstance().hangup(new NEHangupParam(), result -> {
            delegateManager.onLocalAction(4, result.code);
            if (callback == null) {
                return;
            }
            if (result.isSuccessful()) {
                callback.onSuccess(null);
            } else {
                callback.onFailed(result.code);
            }
        });
    }

    @Override
    public void cancel(RequestCallback<Void> callback) {
        ALog.iApi(TAG, new ParameterMap("cancel").append("callback", callback));
        NECallEngine.sharedInstance().hangup(new NEHangupParam(), result -> {
            delegateManager.onLocalAction(2, result.code);
            if (callback == null) {
                return;
            }
            if (result.isSuccessful()) {
                callback.onSuccess(null);
            } else {
                callback.onFailed(result.code);
            }
        });
    }

    @Override
    public void hangup(String channelId, RequestCallback<Void> callback) {
        ALog.iApi(TAG, new ParameterMap("hangup").append("channelId", channelId).append("callback", callback));
        // Hangup without a reason passes the channel id and null as the second argument; both
        // hangup overloads report local-action code 5.
        NECallEngine.sharedInstance().hangup(new NEHangupParam(channelId, null), result -> {
            delegateManager.onLocalAction(5, result.code);
            if (callback == null) {
                return;
            }
            if (result.isSuccessful()) {
                callback.onSuccess(null);
            } else {
                callback.onFailed(result.code);
            }
        });
    }

    @Override
    public void hangup(String channelId, int reason, RequestCallback<Void> callback) {
        ALog.iApi(TAG, new ParameterMap("hangup")
                .append("channelId", channelId)
                .append("reason", reason)
                .append("callback", callback)
        );
        NEHangupParam param = new NEHangupParam(channelId, null);
        // A reason of 0 means none, so the parameter is left untouched; any other value is written
        // through ReflectUtils into the field named extraCode, and if that fails the error is
        // logged and the hangup still goes ahead without the reason.
        if (reason != 0) {
            boolean success = ReflectUtils.setFiledToInstance(param, "extraCode", reason);
            if (!success) {
                ALog.e(TAG, "hangup set reason failed");
            }
        }
        NECallEngine.sharedInstance().hangup(param, result -> {
            delegateManager.onLocalAction(5, result.code);
            if (callback == null) {
                return;
            }
            if (result.isSuccessful()) {
                callback.onSuccess(null);
            } else {
                callback.onFailed(result.code);
            }
        });
    }

    @Override
    public void setupLocalView(NERtcVideoView videoRender) {
        ALog.iApi(TAG, new ParameterMap("setupLocalView").append("videoRender", videoRender));
        // The local view is set to draw as a media overlay so it can sit above the remote surface;
        // a null view skips the styling but is still passed to the engine.
        if (videoRender != null) {
            videoRender.setZOrderMediaOverlay(true);
            videoRender.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_BALANCED);
        }
        NECallEngine.sharedInstance().setupLocalView(videoRender);
    }

    @Override
    public void setupRemoteView(NERtcVideoView videoRender, String accId) {
        ALog.iApi(TAG, new ParameterMap("setupRemoteView")
                .append("videoRender", videoRender)
                .append("userId", accId)
        );
        // Only the scaling type is set for the remote view; accId is logged but not passed on,
        // since the engine call takes just the view.
        if (videoRender != null) {
            videoRender.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_BALANCED);
        }
        NECallEngine.sharedInstance().setupRemoteView(videoRender);
    }

    @Override
    public void enableLocalVideo(boolean enable) {
        ALog.iApi(TAG, new ParameterMap("enableLocalVideo").append("enable", enable));
        NECallEngine.sharedInstance().enableLocalVideo(enable);
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        ALog.iApi(TAG, new ParameterMap("muteLocalVideo").append("isMute", mute));
        NECallEngine.sharedInstance().muteLocalVideo(mute);
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        ALog.iApi(TAG, new ParameterMap("muteLocalAudio").append("isMute", mute));
        NECallEngine.sharedInstance().muteLocalAudio(mute);
    }

    @Override
    public void switchCamera() {
        ALog.iApi(TAG, new ParameterMap("switchCamera"));
        NECallEngine.sharedInstance().switchCamera();
    }

    @Override
    public void setAudioMute(boolean mute, String accId) {
        ALog.iApi(TAG, new ParameterMap("setAudioMute")
                .append("mute", mute)
                .append("userId", accId)
        );
        // Mute is inverted into a subscribe flag, so mute true unsubscribes the remote audio
        // stream and mute false subscribes it; with no call extension set the request is silently
        // ignored.
        CallExtension callExtension = NECallExtensionMgr.getInstance().getCallExtension();
        if (callExtension != null) {
            // accId is mapped to its RTC uid through the engine's current call info before being
            // handed to the extension.
            callExtension.subscribeRemoteAudioStream(
                    NECallEngine.sharedInstance().getCallInfo().getUidByAccId(accId),
                    !mute);
        }
    }

    @Override
    public void call(String calledUserId, ChannelType channelType, String extraInfo, JoinChannelCallBack joinChannelCallBack) {
        ALog.iApi(TAG, new ParameterMap("call")
                .append("userId", calledUserId)
                .append("type", channelType)
                .append("extraInfo", extraInfo)
                .append("joinChannelCallBack", joinChannelCallBack)
        );
        // Convenience overload: builds a SingleCallParam with null globalExtraCopy and null RTC
        // channel name, then goes through the full call path including push config.
        call(new SingleCallParam(calledUserId, channelType, extraInfo, null, null), joinChannelCallBack);
    }

    @Override
    public void call(String calledUserId, ChannelType channelType, String extraInfo, String globalExtraCopy, JoinChannelCallBack joinChannelCallBack) {
        ALog.iApi(TAG, new ParameterMap("call")
                .append("userId", calledUserId)
                .append("type", channelType)
                .append("extraInfo", extraInfo)
                .append("globalExtraCopy", globalExtraCopy)
                .append("joinChannelCallBack", joinChannelCallBack)
        );
        // Same as the overload above, except globalExtraCopy is passed through.
        call(new SingleCallParam(calledUserId, channelType, extraInfo, globalExtraCopy, null), joinChannelCallBack);
    }

    @Override
    public int getCurrentState() {
        ALog.iApi(TAG, new ParameterMap("getCurrentState"));
        // The status comes straight from the engine's current call info; nothing is cached in this
        // class.
        return NECallEngine.sharedInstance().getCallInfo().callStatus;
    }

    @Override
    public long getRtcUidByAccId(String accId) {
        ALog.iApi(TAG, new ParameterMap("getRtcUidByAccId")
                .append("accId", accId)
        );
        return NECallEngine.sharedInstance().getCallInfo().getUidByAccId(accId);
    }

    @Override
    public String getAccIdByRtcUid(long rtcUId) {
        ALog.iApi(TAG, new ParameterMap("getAccIdByRtcUid")
                .append("rtcUid", rtcUId)
        );
        return NECallEngine.sharedInstance().getCallInfo().getAccIdByUid(rtcUId);
    }

    @Override
    public void setTimeOut(long timeoutSecond) {
        ALog.iApi(TAG, new ParameterMap("setTimeOut")
                .append("timeout", timeoutSecond)
        );
        NECallEngine.sharedInstance().setTimeout(timeoutSecond * 1000L);
    }

    @Override
    public void setCallOrderListener(CallOrderListener callOrderListener) {
        ALog.iApi(TAG, new ParameterMap("setCallOrderListener")
                .append("callOrderListener", callOrderListener)
        );
        // The enableOrder value captured here is the one set by the last setupAppKey, or true if
        // setup has not run yet.
        wrapperRecordProvider = new WrapperRecordProvider(enableOrder, callOrderListener);
        NECallEngine.sharedInstance().setCallRecordProvider(wrapperRecordProvider);
    }

    @Override
    public CallOrderListener getCallOrderListener() {
        ALog.iApi(TAG, new ParameterMap("getCallOrderListener"));
        // Null until setCallOrderListener is called and again after destroy.
        if (wrapperRecordProvider != null) {
            return wrapperRecordProvider.callOrderListener;
        }
        return null;
    }

    @Override
    public void setCallExtension(CallExtension callExtension) {
        ALog.iApi(TAG, new ParameterMap("setCallExtension")
                .append("extension", callExtension)
        );
        // Stored centrally; setupAppKey reads it for its RTC settings and setAudioMute reads it on
        // each call.
        NECallExtensionMgr.getInstance().setCallExtension(callExtension);
    }

    @Override
    public void enableSwitchCallTypeConfirm(boolean confirmAudioCallToVideo, boolean confirmVideoCallToAudio) {
        ALog.iApi(TAG, new ParameterMap("enableSwitchCallTypeConfirm")
                .append("audio2Video", confirmAudioCallToVideo)
                .append("video2Audio", confirmVideoCallToAudio)
        );
        // Keeps enableOffline from the current engine config and replaces only the two
        // switch-confirmation flags.
        NECallConfig oldCallConfig = NECallEngine.sharedInstance().getCallConfig();
        NECallEngine.sharedInstance().setCallConfig(
                new NECallConfig(
                        oldCallConfig.enableOffline,
                        confirmAudioCallToVideo,
                        confirmVideoCallToAudio
                )
        );
    }

    @Override
    public void switchCallType(ChannelType channelType, int state, RequestCallback<Void> callback) {
        ALog.iApi(TAG, new ParameterMap("switchCallType")
                .append("type", channelType)
                .append("state", state)
                .append("callback", callback)
        );
        // Unlike the call and hangup paths, no local action is reported to delegates for a type
        // switch; the result goes only to the caller's callback.
        NECallEngine.sharedInstance().switchCallType(
                new NESwitchParam(channelType.getValue(), state),
                result -> onSwitchCallTypeResult(callback, result)
        );
    }

    @Override
    public void setPushConfigProvider(PushConfigProvider pushConfigProvider) {
        ALog.iApi(TAG, new ParameterMap("setPushConfigProvider")
                .append("provider", pushConfigProvider)
        );
        // Passing null here returns call to the built-in default push text.
        this.pushConfigProvider = pushConfigProvider;
    }

    public void destroy() {
        ALog.iApi(TAG, new ParameterMap("destroy"));
        // The wrapper is removed from the engine before the engine is destroyed; then the wrappers
        // are dropped, all delegates are cleared and the singleton is reset so sharedInstance
        // creates a new one.
        NECallEngine.sharedInstance().removeCallDelegate(wrapperCallKitDelegate);
        NECallEngine.sharedInstance().destroy();
        wrapperCallKitDelegate = null;
        wrapperRecordProvider = null;
        delegateManager.clear();
        instance = null;
    }

    /**
     * A null callback drops the result; otherwise success maps to onSuccess(null) and failure to
     * onFailed with the result code.
     */
    private static void onSwitchCallTypeResult(RequestCallback<Void> callback, CommonResult result) {
        if (callback == null) {
            return;
        }
        if (result.isSuccessful()) {
            callback.onSuccess(null);
        } else {
            callback.onFailed(result.code);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> getMapFromJsonString(String req) {
        if (TextUtils.isEmpty(req)) {
            return null;
        }
        Map<String, Object> dataObj = null;
        try {
            JSONObject reqJson = new JSONObject(req);
            dataObj = recursiveParseJsonObject(reqJson);
        } catch (Throwable ignore) {
            ALog.e("");
        } finally {
            // Runs in finally, so both a parse failure and a null result from the parser fall back
            // to wrapping the raw string.
            if (dataObj == null) {
                dataObj = new HashMap<>(1);
                dataObj.put("ext", req);
            }
        }
        return dataObj;
    }

    /**
     * Converts each value recursively: nested objects become maps, nested arrays become lists, and
     * strings, numbers, booleans and JSONObject.NULL are stored as returned by get. The map is
     * sized to the key count.
     */
    private static Map<String, Object> recursiveParseJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        Map<String, Object> objectMap = new HashMap<>(jsonObject.length());
        for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONArray) {
                objectMap.put(key, recursiveParseJsonArray((JSONArray) value));
            } else if (value instanceof JSONObject) {
                objectMap.put(key, recursiveParseJsonObject((JSONObject) value));
            } else {
                objectMap.put(key, value);
            }
        }
        return objectMap;
    }

    /**
     * Mirror of the object parser for arrays: element order is kept, and nested arrays and objects
     * are converted recursively into lists and maps.
     */
    private static List<Object> recursiveParseJsonArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        List<Object> objList = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); ++i) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONArray) {
                objList.add(recursiveParseJsonArray((JSONArray) value));
            } else if (value instanceof JSONObject) {
                objList.add(recursiveParseJsonObject((JSONObject) value));
            } else {
                objList.add(value);
            }
        }
        return objList;
    }
}
