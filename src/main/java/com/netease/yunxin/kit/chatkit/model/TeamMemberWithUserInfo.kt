/*
 * Wraps a team member with the optional user profile and friend record needed to show it, plus a
 * search score. Equality compares only account id and team id. The name getters each choose the
 * first non-empty value among friend alias, team nickname, user name and account id, in differing
 * orders.
 */
package com.netease.yunxin.kit.chatkit.model

import android.text.TextUtils
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember
import com.netease.nimlib.sdk.v2.user.V2NIMUser

class TeamMemberWithUserInfo(var teamMember: V2NIMTeamMember, var userInfo: V2NIMUser? = null) {

  var friendInfo: V2NIMFriend? = null

  var searchPoint = Int.MAX_VALUE // 默认搜索的得分为int的最大值

  override fun equals(other: Any?): Boolean {
    if (other is TeamMemberWithUserInfo) {
      return (teamMember.accountId == other.teamMember.accountId &&
          teamMember.teamId == other.teamMember.teamId)
    }
    return false
  }

  fun getMemberRole(): V2NIMTeamMemberRole {
    return teamMember.memberRole
  }

  /**
   * 获取展示的昵称 优先展示群名片，其次是用户昵称，最后是用户账号
   *
   * @param useAlias true会优先展示好友本地备注
   */
  @JvmOverloads
  fun getName(useAlias: Boolean = true): String {
    // Example: with the alias empty and the team nickname set, the nickname wins even when a user
    // name exists.
    if (useAlias && friendInfo != null && !TextUtils.isEmpty(friendInfo!!.alias)) {
      return friendInfo!!.alias!!
    } else if (!TextUtils.isEmpty(teamMember.teamNick)) {
      return teamMember.teamNick!!
    } else if (userInfo != null && !TextUtils.isEmpty(userInfo!!.name)) {
      return userInfo!!.name!!
    }
    return teamMember.accountId
  }

  /**
   * Skips the friend alias. With no team nickname and no user info, this returns an empty string
   * rather than the account id.
   */
  fun getNameWithoutFriendAlias(): String {
    if (!TextUtils.isEmpty(teamMember.teamNick)) {
      return teamMember.teamNick!!
    } else if (userInfo == null) {
      return ""
    } else if (!TextUtils.isEmpty(userInfo!!.name)) {
      return userInfo!!.name!!
    }
    return userInfo!!.accountId
  }

  fun getAvatar(): String? {
    return userInfo?.avatar
  }

  /**
   * Unlike getName, this ignores the team nickname and falls back from alias to user name to
   * account id.
   */
  fun getAvatarName(): String {
    if (friendInfo != null && !TextUtils.isEmpty(friendInfo!!.alias)) {
      return friendInfo!!.alias!!
    }
    return if (userInfo != null && !TextUtils.isEmpty(userInfo!!.name)) {
      userInfo!!.name!!
    } else teamMember.accountId
  }

  fun getAccountId(): String {
    // Returns an empty string when the account id is null.
    return teamMember.accountId ?: ""
  }

  fun getTeamId(): String {
    return teamMember.teamId
  }
}
