/*
 * Combines an account ID with an optional friend record and an optional user record to produce
 * display names and an avatar. Each name picks the first non-empty value from the alias, the
 * nickname and the account ID, in that order. Identity depends on the account alone.
 */
package com.netease.yunxin.kit.corekit.im2.model

import android.text.TextUtils
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import java.util.Objects

open class UserWithFriend(
  var account: String,
  // 好友信息
  var friend: V2NIMFriend?
) {

  // 用户信息
  var userInfo: V2NIMUser? = null
    get() {
      // An explicitly set user wins; otherwise the friend record's profile is used, and the result
      // is null when neither exists.
      return field ?: friend?.userProfile
    }

  // 备注
  val alias: String?
    get() = if (!TextUtils.isEmpty(friend?.alias)) {
      friend!!.alias!!
    } else {
      null
    }

  // 本地展示的头像
  val avatar: String?
    get() = userInfo?.avatar

  // 本地展示的名字    如果有备注展示备注，如果没有备注有昵称展示昵称，如果都没有显示账号ID
  val avatarName: String
    get() = when {
      // Example: with an empty alias and the nickname "Amy", this gives "Amy"; when both are
      // empty, it gives the account ID.
      friend != null && !TextUtils.isEmpty(friend?.alias) -> {
        friend!!.alias!!
      }

      !TextUtils.isEmpty(userInfo?.name) -> {
        userInfo!!.name
      }

      else -> {
        account
      }
    }

  // 好友展示的名字   如果有备注展示备注，如果没有备注展示昵称，如果都没有显示账号ID
  val name: String
    get() = when {
      !TextUtils.isEmpty(friend?.alias) -> {
        friend!!.alias!!
      }

      userInfo != null && !TextUtils.isEmpty(userInfo?.name) -> {
        userInfo!!.name
      }

      else -> {
        account
      }
    }

  // 展示用户的名字    如果有昵称展示昵称，如果没有昵称展示账号ID
  val userName: String
    get() = when {
      userInfo != null && !TextUtils.isEmpty(userInfo?.name) -> {
        userInfo!!.name
      }

      else -> {
        account
      }
    }

  /**
   * Hash and equality use only the account, so objects with different friend or user data still
   * match. Equality also requires the exact same runtime class.
   */
  override fun hashCode(): Int = Objects.hash(account)

  override fun equals(other: Any?): Boolean {
    if (other == null || javaClass != other.javaClass) {
      return false
    }
    if (other === this) {
      return true
    }
    val userWithFriend = other as UserWithFriend
    return TextUtils.equals(account, userWithFriend.account)
  }
}
