/*
 * Stands in for NERTC's network quality of one user (uplink and downlink status).
 */
package com.netease.lava.nertc.sdk.stats;

public class NERtcNetworkQualityInfo {
    public long userId;
    public int upStatus;
    public int downStatus;
}
