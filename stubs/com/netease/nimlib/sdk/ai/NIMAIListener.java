/*
 * Stands in for the NetEase IM SDK's listener of AI answers: a whole answer, or one chunk of a
 * streamed one.
 */
package com.netease.nimlib.sdk.ai;

import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.netease.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;

public interface NIMAIListener {
    void onProxyAIModelCall(NIMAIModelCallResult result);

    void onProxyAIModelStreamCall(NIMAIModelStreamCallResult result);
}
