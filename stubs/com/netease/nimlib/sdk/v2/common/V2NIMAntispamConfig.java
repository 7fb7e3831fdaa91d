/*
 * Stands in for the NetEase IM SDK's V2 anti-spam config: the business id to check content with.
 */
package com.netease.nimlib.sdk.v2.common;

public class V2NIMAntispamConfig {
    private final String antispamBusinessId;

    public V2NIMAntispamConfig(String antispamBusinessId) {
        this.antispamBusinessId = antispamBusinessId;
    }

    public String getAntispamBusinessId() {
        return antispamBusinessId;
    }
}
