/*
 * Stands in for the call kit's statistics fan-out (nertcvideocall NERtcStatsObserverProxyMgr): an
 * engine statistics observer passing network quality to the observers added.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import com.netease.lava.nertc.sdk.stats.NERtcNetworkQualityInfo;
import com.netease.lava.nertc.sdk.stats.NERtcStatsObserver;

import java.util.concurrent.CopyOnWriteArrayList;

public final class NERtcStatsObserverProxyMgr implements NERtcStatsObserver {
    private static final NERtcStatsObserverProxyMgr INSTANCE = new NERtcStatsObserverProxyMgr();

    private final CopyOnWriteArrayList<NERtcNetworkObserver> observers = new CopyOnWriteArrayList<>();

    public static NERtcStatsObserverProxyMgr getInstance() {
        return INSTANCE;
    }

    public void addNetworkObserver(NERtcNetworkObserver observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    public void removeNetworkObserver(NERtcNetworkObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void onNetworkQuality(NERtcNetworkQualityInfo[] stats) {
        for (NERtcNetworkObserver observer : observers) {
            observer.onNetworkQuality(stats);
        }
    }
}
