/*
 * Stands in for the NetEase IM SDK's V2 answer of an AI account.
 */
package com.netease.nimlib.sdk.v2.ai.result;

public interface V2NIMAIModelCallResult {
    int getCode();

    String getAccountId();

    String getRequestId();

    /** The answer's text. */
    String getText();
}
