/*
 * A control message exchanged between the two parties of a call, converted to and from JSON
 * through GsonUtils. Build one with instance() and the chained setters, then call toJson. fromJson
 * parses a received string back into an object.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

import com.google.gson.annotations.SerializedName;
import com.netease.yunxin.nertc.nertcvideocall.utils.GsonUtils;

public class P2PControlInfo {

    /**
     * Fixed category codes; nothing in this class stores or checks them.
     */
    public static final int CATEGORY_NOTIFY_JOIN_ROOM = 1;
    public static final int CATEGORY_NOTIFY_TRANSFORM_CHANNEL = 2;
    public static final int CATEGORY_NOTIFY_TRANSFORM_CHANNEL_WITH_CONFIRM = 3;

    /**
     * The SerializedName keys fix the JSON names, so the Java fields can be renamed without
     * changing the format. globalExtraCopy is written and read as "global_extra".
     */
    @SerializedName("cid")
    private int cid;

    @SerializedName("type")
    private int type;

    @SerializedName("state")
    private int state;

    @SerializedName("global_extra")
    private String globalExtraCopy;

    public static P2PControlInfo instance() {
        return new P2PControlInfo();
    }

    public static P2PControlInfo fromJson(String content) {
        return GsonUtils.fromJson(content, P2PControlInfo.class);
    }


    public String toJson() {
        return GsonUtils.toJson(this);
    }

    /**
     * Each setter returns this so calls chain; for example, instance().cid(1).type(2).toJson()
     * builds and serializes in one expression.
     */
    public P2PControlInfo cid(int cid) {
        this.cid = cid;
        return this;
    }

    public P2PControlInfo type(int type) {
        this.type = type;
        return this;
    }

    public P2PControlInfo state(int state) {
        this.state = state;
        return this;
    }

    public P2PControlInfo globalExtra(String globalExtra) {
        this.globalExtraCopy = globalExtra;
        return this;
    }


    public int getCid() {
        return cid;
    }

    public int getType() {
        return type;
    }


    public int getState() {
        return state;
    }


    public String getGlobalExtraCopy() {
        return globalExtraCopy;
    }

    @Override
    public String toString() {
        return "P2PControlInfo{" +
                "cid=" + cid +
                ", type=" + type +
                ", state=" + state +
                ", globalExtraCopy='" + globalExtraCopy + '\'' +
                '}';
    }


}
