/*
 * Stands in for the call kit's signalling extension (nertcvideocall P2PCustomInfo): the JSON a 1:1
 * invite, cancel, reject or close carries (kit version, RTC channel name, call id, the app's
 * global and extra info, hangup reason), also the custom user data of an RTC join (caller, accId).
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

import com.netease.yunxin.nertc.nertcvideocall.utils.GsonUtils;

public class P2PCustomInfo {
    private String version;
    private String channelName;
    private String callId;
    private String globalExtra;
    private String extraInfo;
    private Integer hangupReasonCode;
    private Boolean caller;
    private String accId;

    public static P2PCustomInfo instance() {
        return new P2PCustomInfo();
    }

    /** The extension as sent, or null when it is not this JSON. */
    public static P2PCustomInfo fromJson(String json) {
        return GsonUtils.fromJson(json, P2PCustomInfo.class);
    }

    public String toJson() {
        return GsonUtils.toJson(this);
    }

    public P2PCustomInfo version(String version) {
        this.version = version;
        return this;
    }

    public P2PCustomInfo channelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public P2PCustomInfo callId(String callId) {
        this.callId = callId;
        return this;
    }

    public P2PCustomInfo globalExtra(String globalExtra) {
        this.globalExtra = globalExtra;
        return this;
    }

    public P2PCustomInfo extraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public P2PCustomInfo hangupReasonCode(int hangupReasonCode) {
        this.hangupReasonCode = hangupReasonCode;
        return this;
    }

    public P2PCustomInfo caller(boolean caller) {
        this.caller = caller;
        return this;
    }

    public P2PCustomInfo accId(String accId) {
        this.accId = accId;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getCallId() {
        return callId;
    }

    public String getGlobalExtra() {
        return globalExtra;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getHangupReasonCode(int defaultCode) {
        return hangupReasonCode == null ? defaultCode : hangupReasonCode;
    }
}
