/*
 * The answer of one call kit request (1:1 or group), given once to the caller's observer.
 */
package com.netease.yunxin.kit.call;

public interface NEResultObserver<T> {
  void onResult(T result);
}
