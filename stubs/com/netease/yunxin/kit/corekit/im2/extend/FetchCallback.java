/*
 * Stands in for the NetEase IM UIKit's (corekit) callback of an asynchronous fetch: its data, or an
 * error code and message.
 */
package com.netease.yunxin.kit.corekit.im2.extend;

public interface FetchCallback<T> {
    void onSuccess(T data);

    void onError(int errorCode, String errorMsg);
}
