/*
 * Stands in for the call kit's network quality observer (nertcvideocall NERtcNetworkObserver).
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import com.netease.lava.nertc.sdk.stats.NERtcNetworkQualityInfo;

public interface NERtcNetworkObserver {
    void onNetworkQuality(NERtcNetworkQualityInfo[] stats);
}
