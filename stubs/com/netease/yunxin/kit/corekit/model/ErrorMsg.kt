/*
 * Stands in for the NetEase IM UIKit's (corekit) error of a call: its code and message.
 */
package com.netease.yunxin.kit.corekit.model

class ErrorMsg(val code: Int, val message: String? = null)
