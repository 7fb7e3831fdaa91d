/*
 * Stands in for the NetEase IM SDK's decoded AI answer packet (the first commit's
 * AIProtocolTransfer.fromPacket fills it).
 */
package com.netease.nimlib.ai.model;

import com.netease.nimlib.sdk.ai.config.NIMAIModelConfig;
import com.netease.nimlib.sdk.ai.enums.NIMAIModelType;

/**
 * Plain holder of a decoded AI answer's fields: each setter stores its value as given, unchecked,
 * and each getter returns it, with the long error fields at 0 until set.
 */
public class ProxyAIModelCallInfo {
    private String accountId;
    private String fromClientId;
    private String content;
    private String promptVariables;
    private Integer scene;
    private String customExt;
    private String body;
    private String prompt;
    private String ragWeb;
    private NIMAIModelType modelType;
    private NIMAIModelConfig modelConfig;
    private long errorCode;
    private long errorRet;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getFromClientId() {
        return fromClientId;
    }

    public void setFromClientId(String fromClientId) {
        this.fromClientId = fromClientId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPromptVariables(String promptVariables) {
        this.promptVariables = promptVariables;
    }

    public void setScene(Integer scene) {
        this.scene = scene;
    }

    public void setCustomExt(String customExt) {
        this.customExt = customExt;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setRagWeb(String ragWeb) {
        this.ragWeb = ragWeb;
    }

    public NIMAIModelType getModelType() {
        return modelType;
    }

    public void setModelType(NIMAIModelType modelType) {
        this.modelType = modelType;
    }

    public NIMAIModelConfig getModelConfig() {
        return modelConfig;
    }

    public void setModelConfig(NIMAIModelConfig modelConfig) {
        this.modelConfig = modelConfig;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorRet(long errorRet) {
        this.errorRet = errorRet;
    }
}
