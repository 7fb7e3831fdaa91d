/*
 * Stands in for the NetEase IM SDK's answer of an AI account: error code, the AI account, the
 * request it answers, its content (JSON {msg, type}) and the model config it ran with.
 */
package com.netease.nimlib.sdk.ai.result;

import com.netease.nimlib.ai.model.ProxyAIModelCallInfo;
import com.netease.nimlib.sdk.ai.config.NIMAIModelConfig;

public class NIMAIModelCallResult {
    private final ProxyAIModelCallInfo info;

    public NIMAIModelCallResult(ProxyAIModelCallInfo info) {
        this.info = info;
    }

    public int getCode() {
        return (int) info.getErrorCode();
    }

    public String getAccountId() {
        return info.getAccountId();
    }

    public String getRequestId() {
        return info.getFromClientId();
    }

    public String getContent() {
        return info.getContent();
    }

    public NIMAIModelConfig getModelConfig() {
        return info.getModelConfig();
    }

    @Override
    public String toString() {
        return "NIMAIModelCallResult{" + getCode() + ", " + getAccountId() + ", " + getRequestId() + ", " + getContent() + "}";
    }
}
