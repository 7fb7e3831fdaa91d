/*
 * Stands in for the call kit's (legacy) setup options (nertcvideocall VideoCallOptions): this
 * user's RTC uid, the RTC engine options, joining the signalling room when called, call records.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

import com.netease.lava.nertc.sdk.NERtcOption;

public class VideoCallOptions {
    public long currentUserRtcUId;
    public NERtcOption rtcOption;
    public boolean enableAutoJoinWhenCalled;
    public boolean enableOrder = true;
}
