/*
 * Stands in for the NetEase IM SDK's V2 view of an AI answer: the V1 result, told as V2.
 */
package com.netease.nimlib.v2.ai.event;

import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelCallResult;

import org.json.JSONObject;

public class V2AIModelCallEvent implements V2NIMAIModelCallResult {
    private final NIMAIModelCallResult result;

    public V2AIModelCallEvent(NIMAIModelCallResult result) {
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

    /** The msg of the answer's content JSON; "" when there is none. */
    @Override
    public String getText() {
        try {
            return new JSONObject(result.getContent()).optString("msg");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        return "V2AIModelCallEvent{" + result + "}";
    }
}
