/*
 * Stands in for NERTC's statistics observer; only network quality is reported to it.
 */
package com.netease.lava.nertc.sdk.stats;

public interface NERtcStatsObserver {
    default void onNetworkQuality(NERtcNetworkQualityInfo[] stats) {
    }
}
