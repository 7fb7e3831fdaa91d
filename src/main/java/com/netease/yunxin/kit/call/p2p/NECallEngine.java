/*
 * Declares the public API for one-to-one calls and always hands out a single NECallEngineImpl
 * through sharedInstance(). setup takes a Context and an NESetupConfig, and delegates added with
 * addCallDelegate receive call state changes. The view, video and audio controls return an int
 * status at once. call, accept, hangup and switchCallType report through an NEResultObserver
 * wrapping a CommonResult, which carries NECallInfo for call and accept and Void for the others.
 * Call config, timeout and a record provider can be set separately, and destroy releases the
 * instance.
 */
package com.netease.yunxin.kit.call.p2p;

import android.content.Context;

import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.kit.call.p2p.internal.NECallEngineImpl;
import com.netease.yunxin.kit.call.p2p.model.NECallConfig;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NERecordProvider;
import com.netease.yunxin.kit.call.p2p.model.NESetupConfig;
import com.netease.yunxin.kit.call.p2p.param.NECallParam;
import com.netease.yunxin.kit.call.p2p.param.NEHangupParam;
import com.netease.yunxin.kit.call.p2p.param.NESwitchParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;

/**
 * P2P（点对点）通话核心类<br>
 * Core class for p2p call.
 * <p>
 * 包含呼叫、接听、挂断、切换通话类型等功能<br>
 * Provides call, answer, hang up and switching call type.
 * <p>
 * 注意：该实例为单例对象<br>
 * Note that this instance is singleton.
 */
public abstract class NECallEngine {

    /**
     * 获取唯一实例<br>
     * Get the unique instance.
     *
     * @return 单例实例<br>
     * Singleton instance.
     */
    public static synchronized NECallEngine sharedInstance() {
        // Reading Holder.INSTANCE triggers Holder's class initialization on first use. The JVM
        // runs that only once, so every caller gets the same object.
        return NECallEngine.Holder.INSTANCE;
    }

    /**
     * 获取单例的版本号<br>
     * Get the version number of the singleton instance.
     */
    public static String getVersion() {
        // Returns a fixed string built into this class, not read from the implementation.
        return "3.5.5";
    }

    /**
     * 初始化<br>
     * Initialize instance.
     *
     * @param context {@link Context}
     * @param config  {@link NESetupConfig}
     */
    public abstract void setup(Context context, NESetupConfig config);

    /**
     * 添加通话状态回调监听<br>
     * Add callback monitoring of call status.
     *
     * @param delegate 回调监听器<br>
     *                 Callback listener.
     */
    public abstract void addCallDelegate(NECallEngineDelegate delegate);

    /**
     * 移除通话状态回调监听<br>
     * Remove callback monitoring of call status.
     *
     * @param delegate 回调监听器<br>
     *                 Callback listener.
     */
    public abstract void removeCallDelegate(NECallEngineDelegate delegate);

    /**
     * 设置呼叫配置信息<br>
     * Set call config information.
     *
     * @param config {@link NECallConfig}
     */
    public abstract void setCallConfig(NECallConfig config);

    /**
     * 获取当前呼叫配置信息<br>
     * Get current call config information.
     */
    public abstract NECallConfig getCallConfig();

    /**
     * 获取当前呼叫信息<br>
     * Get current call information.
     */
    public abstract NECallInfo getCallInfo();

    /**
     * 设置录像实现<br>
     * Set record implement.
     *
     * @param provider {@link NERecordProvider}实现<br>
     *                             implement.
     */
    public abstract void setCallRecordProvider(NERecordProvider provider);

    /**
     * 设置音视频通话本地画布<br>
     * Set local canvas for audio/video call.
     *
     * @param view {@link NERtcVideoView}
     */
    public abstract int setupLocalView(NERtcVideoView view);

    /**
     * 设置音视频通话远端画布<br>
     * Set remote canvas for audio/video call.
     *
     * @param view {@link NERtcVideoView}
     */
    public abstract int setupRemoteView(NERtcVideoView view);

    /**
     * 是否开启本地视频<br>
     * Enable local video or not.
     *
     * @param enabled true：开启；false：关闭<br>
     *                true: enable; false: disable.
     */
    public abstract int enableLocalVideo(boolean enabled);

    /**
     * 切换摄像头<br>
     * Switch camera.
     */
    public abstract void switchCamera();

    /**
     * 是否静音<br>
     * Whether mute audio.
     *
     * @param mute true：静音；false：取消静音<br>
     *             true: mute; false: cancel mute.
     */
    public abstract int muteLocalAudio(boolean mute);

    /**
     * 是否静默<br>
     * Whether mute video.
     *
     * @param mute true：静默；false：取消静默<br>
     *             true: mute; false: cancel mute.
     */
    public abstract int muteLocalVideo(boolean mute);

    /**
     * 设置呼叫超时时间<br>
     * Set call timeout value.
     *
     * @param timeout 超时时间<br>
     *                Timeout duration.
     */
    public abstract void setTimeout(long timeout);

    /**
     * 发起呼叫<br>
     * Initiate a call.
     *
     * @param param    {@link NECallParam}
     * @param callback 回调结果<br>
     *                 Result of callback.
     */
    public abstract void call(NECallParam param, NEResultObserver<CommonResult<NECallInfo>> callback);

    /**
     * 接听通话<br>
     * Answer the call.
     *
     * @param callback 回调结果<br>
     *                 Result of callback.
     */
    public abstract void accept(NEResultObserver<CommonResult<NECallInfo>> callback);

    /**
     * 挂断通话<br>
     * Hang up the call.
     *
     * @param hangupParam 挂断参数<br>
     *                            {@link NEHangupParam}
     * @param callback    回调结果<br>
     *                    Result of callback.
     */
    public abstract void hangup(NEHangupParam hangupParam, NEResultObserver<CommonResult<Void>> callback);

    /**
     * 切换呼叫类型<br>
     * Switch the call type.
     */
    public abstract void switchCallType(NESwitchParam switchParam, NEResultObserver<CommonResult<Void>> callback);

    /**
     * 释放实例<br>
     * Release instance.
     */
    public abstract void destroy();

    /**
     * Holder is public, but its only field is private and its constructor is private, so code
     * outside NECallEngine cannot reach the instance except through sharedInstance().
     */
    public static final class Holder {
        /**
         * Created once, when Holder is first initialized, which happens the first time
         * sharedInstance() is called and not when NECallEngine is loaded.
         */
        private static final NECallEngine INSTANCE = new NECallEngineImpl();

        private Holder() {
        }
    }
}
