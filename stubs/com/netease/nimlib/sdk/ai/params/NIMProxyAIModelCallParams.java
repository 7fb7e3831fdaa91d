/*
 * Stands in for the NetEase IM SDK's AI request: the AI account asked, a request id, the content,
 * earlier messages, prompt variables, model settings, anti-spam, and whether to stream the answer.
 */
package com.netease.nimlib.sdk.ai.params;

import com.netease.nimlib.sdk.ai.config.NIMProxyAICallAntispamConfig;

import java.util.List;

/**
 * Holds the account, request id and content fixed at construction, with the other settings set
 * afterwards. In this stub, promptVariables and antispamConfig have no setter, so their getters
 * always return null.
 */
public class NIMProxyAIModelCallParams {
    private final String accountId;
    private final String requestId;
    private final NIMAIModelCallContent content;
    private List<NIMAIModelCallMessage> messages;
    private String promptVariables;
    private NIMAIModelConfigParams modelConfigParams;
    private NIMProxyAICallAntispamConfig antispamConfig;
    private boolean aiStream;

    public NIMProxyAIModelCallParams(String accountId, String requestId, NIMAIModelCallContent content) {
        this.accountId = accountId;
        this.requestId = requestId;
        this.content = content;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public NIMAIModelCallContent getContent() {
        return content;
    }

    public List<NIMAIModelCallMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<NIMAIModelCallMessage> messages) {
        this.messages = messages;
    }

    public String getPromptVariables() {
        return promptVariables;
    }

    public NIMAIModelConfigParams getModelConfigParams() {
        return modelConfigParams;
    }

    public void setModelConfigParams(NIMAIModelConfigParams modelConfigParams) {
        this.modelConfigParams = modelConfigParams;
    }

    public NIMProxyAICallAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    public boolean isAIStream() {
        return aiStream;
    }

    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }
}
