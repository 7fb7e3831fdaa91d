/*
 * Stands in for the NetEase IM SDK's V2 anti-spam config: the business id to check content with (the
 * in-process server checks nothing, so it only carries the id).
 */
package com.netease.nimlib.sdk.v2.common;

public class V2NIMAntispamConfig {
    private String antispamBusinessId;

    public V2NIMAntispamConfig() {
    }

    public V2NIMAntispamConfig(String antispamBusinessId) {
        this.antispamBusinessId = antispamBusinessId;
    }

    public String getAntispamBusinessId() {
        return antispamBusinessId;
    }

    public void setAntispamBusinessId(String antispamBusinessId) {
        this.antispamBusinessId = antispamBusinessId;
    }
}
