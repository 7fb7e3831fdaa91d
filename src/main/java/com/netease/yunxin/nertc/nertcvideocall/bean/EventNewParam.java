/*
 * Gathers component and version details for event reporting. The constructor fixes component,
 * versions and platform, and reads imVersion from NIMClient at construction time. appKey stays
 * null until a caller assigns it.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

import com.netease.nimlib.sdk.NIMClient;

public class EventNewParam {

    public String component;
    public String version;
    public String platform;
    public String rtcVersion;
    public String imVersion;
    public String appKey;

    public EventNewParam(){
        this.component = "CallKit";
        // This is the same string CallKitService.getVersionName returns. Changing only one of them
        // leaves the two reporting different versions.
        this.version = "3.5.5";
        this.platform = "android";
        this.rtcVersion = "5.7.0";
        this.imVersion = NIMClient.getSDKVersion();
    }

}
