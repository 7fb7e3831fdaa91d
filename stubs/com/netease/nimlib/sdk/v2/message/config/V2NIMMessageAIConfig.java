/*
 * Stands in for the NetEase IM SDK's AI settings of a message: the AI account, its status, whether
 * the reply is streamed and how far, and its RAG sources (kept as their JSON array, see AiRagCodec).
 */
package com.netease.nimlib.sdk.v2.message.config;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStreamStatus;

import org.json.JSONArray;

import java.io.Serializable;

public class V2NIMMessageAIConfig implements Serializable {
    private String accountId;
    private V2NIMMessageAIStatus aiStatus;
    private boolean aiStream;
    private V2NIMMessageAIStreamStatus aiStreamStatus = V2NIMMessageAIStreamStatus.V2NIM_MESSAGE_AI_STREAM_STATUS_NONE;
    private transient JSONArray aiRAGs;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public V2NIMMessageAIStatus getAIStatus() {
        return aiStatus;
    }

    public void setAIStatus(V2NIMMessageAIStatus aiStatus) {
        this.aiStatus = aiStatus;
    }

    public boolean isAIStream() {
        return aiStream;
    }

    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    public V2NIMMessageAIStreamStatus getAIStreamStatus() {
        return aiStreamStatus;
    }

    public void setAIStreamStatus(V2NIMMessageAIStreamStatus aiStreamStatus) {
        this.aiStreamStatus = aiStreamStatus;
    }

    public JSONArray getAIRAGs() {
        return aiRAGs;
    }

    public void setAIRAGs(JSONArray aiRAGs) {
        this.aiRAGs = aiRAGs;
    }
}
