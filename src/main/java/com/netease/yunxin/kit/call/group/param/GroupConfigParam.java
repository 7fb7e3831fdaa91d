/*
 * The group call engine's configuration, given to NEGroupCall.init: the RTC extension (null keeps
 * the one NECallExtensionMgr holds), this user's RTC uid (0 lets the server choose), the app key,
 * the invitation ring timeout in seconds and the RTC safe mode sent with each call.
 */
package com.netease.yunxin.kit.call.group.param;

import com.netease.yunxin.nertc.nertcvideocall.model.CallExtension;

public class GroupConfigParam {
    public final CallExtension rtcExtension;
    public final long currentUserRtcUid;
    public final String appKey;
    /**
     * 呼叫超时时间(秒)<br>
     * Ring timeout, in seconds.
     */
    public final int timeout;
    public final int rtcSafeMode;

    public GroupConfigParam(CallExtension rtcExtension, long currentUserRtcUid, String appKey, int timeout, int rtcSafeMode) {
        this.rtcExtension = rtcExtension;
        this.currentUserRtcUid = currentUserRtcUid;
        this.appKey = appKey;
        this.timeout = timeout;
        this.rtcSafeMode = rtcSafeMode;
    }

    @Override
    public String toString() {
        return "GroupConfigParam{" +
                "rtcExtension=" + rtcExtension +
                ", currentUserRtcUid=" + currentUserRtcUid +
                ", appKey='" + appKey + '\'' +
                ", timeout=" + timeout +
                ", rtcSafeMode=" + rtcSafeMode +
                '}';
    }
}
