/*
 * Progress-aware form of the interception wrapper: success values and progress values each go
 * first to their own optional interceptor, then to the wrapped callback.
 */
package com.netease.yunxin.kit.corekit.im2.extend

/** 支持进度的包装Callback，可拦截成功回调和进度回调 */
class InterceptorProgressFetchCallback<T>(
  private val callback: ProgressFetchCallback<T>?,
  private var interceptorSuccess: ((T) -> Unit)? = null,
  private var interceptorProcess: ((Int) -> Unit)? = null
) : ProgressFetchCallback<T> {

  /**
   * Errors bypass both interceptors.
   */
  override fun onError(code: Int, errorMsg: String) {
    callback?.onError(code, errorMsg)
  }

  override fun onProgress(progress: Int) {
    interceptorProcess?.invoke(progress)
    callback?.onProgress(progress)
  }

  override fun onSuccess(o: T) {
    interceptorSuccess?.invoke(o)
    callback?.onSuccess(o)
  }
}
