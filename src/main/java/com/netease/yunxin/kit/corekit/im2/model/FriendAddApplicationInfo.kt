/*
 * Holds one friend-add request: the operator, applicant and recipient account IDs, a postscript, a
 * status, a time and a read flag, next to the SDK object it was built from.
 */
package com.netease.yunxin.kit.corekit.im2.model

import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus

/** 好友添加申请信息 */
class FriendAddApplicationInfo(
  // 操作者用户账号ID
  var operatorAccountId: String,
  // 申请者用户账号ID
  var applicantAccountId: String,
  // 被申请者用户账号ID
  var recipientAccountId: String?,
  // 附言信息
  var postscript: String?,
  // 操作状态
  var status: V2NIMFriendAddApplicationStatus,
  var time: Long,
  // sdk中的原始接口
  var nimApplication: V2NIMFriendAddApplication?,
  // 是否未读
  var unread: Boolean,
  // 已被操作的类型
  var beenOperatedType: BeenOperatedType? = null
) {

  // 操作者信息
  var operatorUserInfo: V2UserInfo

  // 申请者信息
  var applicantUserInfo: V2UserInfo

  /**
   * Both user infos start with only an account ID and no SDK user, so their userInfoName falls
   * back to that ID until they are reassigned.
   */
  init {
    operatorUserInfo = V2UserInfo(operatorAccountId, null)
    applicantUserInfo = V2UserInfo(applicantAccountId, null)
  }
}
