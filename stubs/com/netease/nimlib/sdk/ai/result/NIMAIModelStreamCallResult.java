/*
 * Stands in for the NetEase IM SDK's chunk of a streamed AI answer: the answer's header and one
 * chunk (the first commit's V2NIMMessageAIStreamChunk).
 */
package com.netease.nimlib.sdk.ai.result;

import com.netease.nimlib.ai.model.ProxyAIModelCallInfo;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageAIStreamChunk;

public class NIMAIModelStreamCallResult extends NIMAIModelCallResult {
    private final V2NIMMessageAIStreamChunk chunk;

    public NIMAIModelStreamCallResult(ProxyAIModelCallInfo info, V2NIMMessageAIStreamChunk chunk) {
        super(info);
        this.chunk = chunk;
    }

    public V2NIMMessageAIStreamChunk getChunk() {
        return chunk;
    }
}
