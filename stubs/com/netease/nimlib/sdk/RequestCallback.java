/*
 * Stands in for the NetEase IM SDK's callback of its older (V1) calls: success with a result,
 * failure with the server's code, or an exception on the client side.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
