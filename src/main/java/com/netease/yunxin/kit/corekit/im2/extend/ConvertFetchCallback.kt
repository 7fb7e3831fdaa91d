/*
 * Adapts a FetchCallback<R> to receive T results: errors pass through unchanged, and each success
 * is converted before forwarding.
 */
package com.netease.yunxin.kit.corekit.im2.extend

/** 与[FetchCallback]不同在于此callback返回的类型是模型转换回调 */
class ConvertFetchCallback<T, R>(
  private val callback: FetchCallback<R>,
  private val convert: ((T) -> R)
) : FetchCallback<T> {

  override fun onError(code: Int, msg: String?) {
    callback.onError(code, msg)
  }

  override fun onSuccess(o: T) {
    callback.onSuccess(convert(o))
  }
}
