/*
 * Stands in for the IM UIKit core's FetchCallback: the answer of a repository call.
 */
package com.netease.yunxin.kit.corekit.im2.extend;

public interface FetchCallback<T> {
    void onSuccess(T data);

    void onError(int errorCode, String errorMsg);
}
