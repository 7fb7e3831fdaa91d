/*
 * Pairs a team with its search hit and hit kind, starting null and None.
 */
package com.netease.yunxin.kit.chatkit.model

import com.netease.nimlib.sdk.search.model.RecordHitInfo
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam

class TeamSearchInfo(var team: V2NIMTeam) {
  var hitInfo: RecordHitInfo? = null
  var hitType: HitType = HitType.None
}
