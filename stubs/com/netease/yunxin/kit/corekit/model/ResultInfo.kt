/*
 * Stands in for the NetEase IM UIKit's (corekit) result of a suspend call: the data, or
 * success = false with the error.
 */
package com.netease.yunxin.kit.corekit.model

class ResultInfo<T>(
  val value: T? = null,
  val success: Boolean = true,
  val error: ErrorMsg? = null
)
