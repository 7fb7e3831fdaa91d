/*
 * Stands in for the NetEase IM SDK's V2 view of a chunk of a streamed AI answer.
 */
package com.netease.nimlib.v2.ai.event;

import com.netease.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelStreamCallResult;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageAIStreamChunk;

/**
 * Answers each of its four getters by delegating to the wrapped V1 stream result, with no
 * conversion.
 */
public class V2AIModelStreamCallEvent implements V2NIMAIModelStreamCallResult {
    private final NIMAIModelStreamCallResult result;

    public V2AIModelStreamCallEvent(NIMAIModelStreamCallResult result) {
        this.result = result;
    }

    @Override
    public int getCode() {
        return result.getCode();
    }

    @Override
    public String getAccountId() {
        return result.getAccountId();
    }

    @Override
    public String getRequestId() {
        return result.getRequestId();
    }

    @Override
    public V2NIMMessageAIStreamChunk getChunk() {
        return result.getChunk();
    }
}
