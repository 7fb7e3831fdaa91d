/*
 * Stands in for the NetEase IM SDK's pending answer of an older (V1) call; the callback set on it
 * is called on the main thread once the answer is in.
 */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
