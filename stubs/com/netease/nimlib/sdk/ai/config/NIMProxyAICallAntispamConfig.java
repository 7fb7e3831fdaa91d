/*
 * Stands in for the NetEase IM SDK's anti-spam settings of an AI request.
 */
package com.netease.nimlib.sdk.ai.config;

public class NIMProxyAICallAntispamConfig {
    private final boolean antispamEnabled;
    private final String antispamBusinessId;

    public NIMProxyAICallAntispamConfig(boolean antispamEnabled, String antispamBusinessId) {
        this.antispamEnabled = antispamEnabled;
        this.antispamBusinessId = antispamBusinessId;
    }

    public boolean isAntispamEnabled() {
        return antispamEnabled;
    }

    public String getAntispamBusinessId() {
        return antispamBusinessId;
    }
}
