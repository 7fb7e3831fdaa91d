/*
 * Stands in for the NetEase IM UIKit's (corekit) kind of action already taken on a friend-add
 * application; nothing in the app sets one.
 */
package com.netease.yunxin.kit.corekit.im2.model

enum class BeenOperatedType
