/*
 * Stands in for NERTC's helper that names the Lite engine's private parameters.
 */
package com.netease.lava.nertc.impl.lite;

public final class LiteHelper {
    private LiteHelper() {
    }

    public static String getLitePrivateParamKey(String key) {
        return "private." + key;
    }
}
