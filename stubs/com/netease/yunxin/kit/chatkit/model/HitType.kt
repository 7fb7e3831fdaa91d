/*
 * Stands in for the NetEase IM UIKit's (chatkit) kind of search hit; a search info starts with
 * none.
 */
package com.netease.yunxin.kit.chatkit.model

enum class HitType {
  None
}
