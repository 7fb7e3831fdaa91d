/*
 * Stands in for the NetEase IM SDK's AI service: asks an AI account of the IM cloud; its answer
 * (whole or in chunks) reaches the NIMAIListener / V2NIMAIListener listeners added here.
 */
package com.netease.nimlib.sdk.ai;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ai.params.NIMProxyAIModelCallParams;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIListener;

public interface AIService {
    InvocationFuture<Void> proxyAIModelCall(NIMProxyAIModelCallParams params);

    void addAIListener(NIMAIListener listener);

    void addV2AIListener(V2NIMAIListener listener);
}
