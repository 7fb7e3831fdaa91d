/*
 * Stands in for the NetEase IM SDK's V2 chunk of a streamed AI answer.
 */
package com.netease.nimlib.sdk.v2.ai.result;

import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageAIStreamChunk;

public interface V2NIMAIModelStreamCallResult {
    int getCode();

    String getAccountId();

    String getRequestId();

    V2NIMMessageAIStreamChunk getChunk();
}
