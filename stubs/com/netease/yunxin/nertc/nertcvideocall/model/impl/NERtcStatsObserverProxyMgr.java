/*
 * Stands in for the call kit's statistics fan-out (nertcvideocall NERtcStatsObserverProxyMgr): an
 * engine statistics observer passing network quality to the observers added.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import com.netease.lava.nertc.sdk.stats.NERtcNetworkQualityInfo;
import com.netease.lava.nertc.sdk.stats.NERtcStatsObserver;

public final class NERtcStatsObserverProxyMgr extends NERtcProxyMgr<NERtcNetworkObserver> implements NERtcStatsObserver {
    private static final NERtcStatsObserverProxyMgr INSTANCE = new NERtcStatsObserverProxyMgr();

    public static NERtcStatsObserverProxyMgr getInstance() {
        return INSTANCE;
    }

    public void addNetworkObserver(NERtcNetworkObserver observer) {
        addCallback(observer);
    }

    public void removeNetworkObserver(NERtcNetworkObserver observer) {
        removeCallback(observer);
    }

    @Override
    public void onNetworkQuality(NERtcNetworkQualityInfo[] stats) {
        iterateCallback(observer -> observer.onNetworkQuality(stats));
    }
}
