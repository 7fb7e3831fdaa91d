/*
 * Stands in for the NetEase UIKit reporter's (corekit) priority of an event.
 */
package com.netease.yunxin.kit.corekit.report

enum class EventPriority {
  LOW,
  NORMAL,
  HIGH
}
