/*
 * Stands in for the NetEase IM SDK's V2 success callback, called on the main thread.
 */
package com.netease.nimlib.sdk.v2;

public interface V2NIMSuccessCallback<T> {
    void onSuccess(T result);
}
