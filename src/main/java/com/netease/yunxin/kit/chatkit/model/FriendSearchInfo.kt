/*
 * Pairs a friend's user record with its search hit and hit kind, starting null and None.
 */
package com.netease.yunxin.kit.chatkit.model

import com.netease.nimlib.sdk.search.model.RecordHitInfo
import com.netease.yunxin.kit.corekit.im2.model.UserWithFriend

class FriendSearchInfo(var friendInfo: UserWithFriend) {
  var hitInfo: RecordHitInfo? = null
  var hitType: HitType = HitType.None
}
