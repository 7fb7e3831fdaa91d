/*
 * Stands in for the NetEase IM SDK's reply to one API call (its "transaction"): a result or an
 * error, given once to the call's V2NIMSuccessCallback or V2NIMFailureCallback on the main thread.
 */
package com.netease.nimlib.callback;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;

public class ResponseCallback {
    private final V2NIMSuccessCallback<Object> success;
    private final V2NIMFailureCallback failure;
    private int code = V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode();
    private String desc;
    private Object result;
    private boolean replied;

    public ResponseCallback(V2NIMSuccessCallback<Object> success, V2NIMFailureCallback failure) {
        this.success = success;
        this.failure = failure;
    }

    public ResponseCallback setError(int code, String desc) {
        this.code = code;
        this.desc = desc;
        return this;
    }

    public ResponseCallback setErrorCode(V2NIMErrorCode code) {
        return setError(code.getCode(), code.name());
    }

    public ResponseCallback setResult(Object result) {
        this.result = result;
        return this;
    }

    /** The names the receipt helpers use: fail, success and setResultCode (a code alone; 200 is success), then send. */
    public ResponseCallback fail(int code, String desc) {
        return setError(code, desc);
    }

    public ResponseCallback success(Object result) {
        return setResult(result);
    }

    public ResponseCallback setResultCode(int code) {
        return setError(code, null);
    }

    public void send() {
        reply();
    }

    public synchronized void reply() {
        if (replied) return;
        replied = true;
        if (code == V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode()) {
            if (success != null) NimCore.post(() -> success.onSuccess(result));
        } else if (failure != null) {
            V2NIMError error = new V2NIMError(code, desc);
            NimCore.post(() -> failure.onFailure(error));
        }
    }
}
