/*
 * Stands in for the holder of NERTC's engine singleton (NERtcCore$SingletonHolder), which the call
 * kit reads by that name.
 */
package com.netease.lava.nertc.impl;

public final class NERtcCore$SingletonHolder {
    public static final NERtcCore instance = new NERtcCore();

    private NERtcCore$SingletonHolder() {
    }
}
