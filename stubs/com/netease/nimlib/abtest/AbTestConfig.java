/*
 * Stands in for the NetEase IM SDK's A/B test settings: the web socket's read and write timeout.
 */
package com.netease.nimlib.abtest;

public final class AbTestConfig {
    private AbTestConfig() {
    }

    public static long getWebSocketTimeout() {
        return 30_000L;
    }
}
