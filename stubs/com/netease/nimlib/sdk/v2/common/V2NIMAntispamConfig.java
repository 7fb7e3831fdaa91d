/*
 * Stands in for the NetEase IM SDK's antispam settings of a call (the in-process server checks
 * nothing, so it only carries the business id).
 */
package com.netease.nimlib.sdk.v2.common;

public class V2NIMAntispamConfig {
    private String antispamBusinessId;

    public String getAntispamBusinessId() { return antispamBusinessId; }
    public void setAntispamBusinessId(String antispamBusinessId) { this.antispamBusinessId = antispamBusinessId; }
}
