/*
 * Stands in for the NetEase IM SDK's V2 spatial location (x, y, z) in a chatroom.
 */
package com.netease.nimlib.sdk.v2.chatroom.model;

public class V2NIMLocationInfo {
    private final Double x;
    private final Double y;
    private final Double z;

    public V2NIMLocationInfo(Double x, Double y, Double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }

    public Double getZ() {
        return z;
    }
}
