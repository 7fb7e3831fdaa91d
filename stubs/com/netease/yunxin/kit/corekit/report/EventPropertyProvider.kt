/*
 * Stands in for the NetEase UIKit reporter's (corekit) source of properties added to its events.
 */
package com.netease.yunxin.kit.corekit.report

interface EventPropertyProvider {
  fun provideProperties(): Map<String, Any>
}
