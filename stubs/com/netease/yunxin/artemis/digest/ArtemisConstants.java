/*
 * Stands in for the Artemis network-probe SDK's constants: the prefix its native probes put before
 * an error text.
 */
package com.netease.yunxin.artemis.digest;

public final class ArtemisConstants {
    public static final String ERROR_PREFIX = "error:";

    private ArtemisConstants() {
    }
}
