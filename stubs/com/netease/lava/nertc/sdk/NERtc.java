/*
 * Stands in for NERTC's public engine class, only for its version (NERtc.version()); the engine
 * itself is NERtcCore.
 */
package com.netease.lava.nertc.sdk;

public abstract class NERtc {
    public static NERtcVersion version() {
        return new NERtcVersion("5.7.0");
    }
}
