/*
 * Wraps an optional FetchCallback so that a side effect runs on each success before the same value
 * is forwarded; errors are forwarded untouched.
 */
package com.netease.yunxin.kit.corekit.im2.extend

/** 在包装类中，拦截成功回调并且将原先的回调类型返回，该回调可能作为拓展调用方法使用 */
class InterceptorFetchCallback<T>(
  private val callback: FetchCallback<T>?,
  private var interceptor: ((T) -> Unit)? = null
) : FetchCallback<T> {

  override fun onError(code: Int, msg: String?) {
    callback?.onError(code, msg)
  }

  override fun onSuccess(o: T) {
    interceptor?.invoke(o)
    callback?.onSuccess(o)
  }
}
