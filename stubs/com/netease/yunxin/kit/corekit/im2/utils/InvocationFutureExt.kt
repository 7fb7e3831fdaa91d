/*
 * Stands in for the NetEase IM UIKit's (corekit) bridge from the SDK's older (V1) calls to a
 * FetchCallback: the result, or the failure's code (an exception: -1 and its message).
 */
package com.netease.yunxin.kit.corekit.im2.utils

import com.netease.nimlib.sdk.InvocationFuture
import com.netease.nimlib.sdk.RequestCallback
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback

fun <T> InvocationFuture<T>.toFetchCallback(callback: FetchCallback<T>?) {
    setCallback(object : RequestCallback<T> {
        override fun onSuccess(result: T) {
            callback?.onSuccess(result)
        }

        override fun onFailed(code: Int) {
            callback?.onError(code, "")
        }

        override fun onException(exception: Throwable?) {
            callback?.onError(-1, exception?.message.orEmpty())
        }
    })
}
