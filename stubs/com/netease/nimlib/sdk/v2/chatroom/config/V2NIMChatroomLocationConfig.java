/*
 * Stands in for the NetEase IM SDK's V2 location config: a location and the distance it reaches.
 */
package com.netease.nimlib.sdk.v2.chatroom.config;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMLocationInfo;

public class V2NIMChatroomLocationConfig {
    private final V2NIMLocationInfo locationInfo;
    private final Double distance;

    public V2NIMChatroomLocationConfig(V2NIMLocationInfo locationInfo, Double distance) {
        this.locationInfo = locationInfo;
        this.distance = distance;
    }

    public V2NIMLocationInfo getLocationInfo() {
        return locationInfo;
    }

    public Double getDistance() {
        return distance;
    }
}
