/*
 * Read-only view over an optional SDK user, paired with a fallback account ID. Every property
 * reads from the SDK user and returns null, 0 or the fallback when that user is absent.
 */
package com.netease.yunxin.kit.corekit.im2.model

import android.text.TextUtils
import com.netease.nimlib.sdk.v2.user.V2NIMUser

/**
 * 用户信息
 */
class V2UserInfo(
  // 用户ID
  private val account: String,
  // NIMSDK的原始接口
  private val userInfo: V2NIMUser?
) {
  // 账号ID
  val accountId: String
    get() = userInfo?.accountId ?: account

  //  用户名称，可能为null
  val name: String?
    get() = userInfo?.name

  // 用户名称，如果name为空，则返回accountID
  val userInfoName: String
    get() = if (!TextUtils.isEmpty(userInfo?.name)) {
      userInfo!!.name
    } else {
      // Example: with an SDK user whose name is empty, this gives that user's account ID; with no
      // SDK user, it gives the constructor account.
      userInfo?.accountId ?: account
    }

  //  头像URL，可能为null
  val avatar: String?
    get() = userInfo?.avatar

  //  签名，可能为null
  val sign: String?
    get() = userInfo?.sign

  // 用户性别，没有用户信息时为0
  val gender: Int
    get() = userInfo?.gender ?: 0

  //  邮箱，可能为null
  val email: String?
    get() = userInfo?.email

  //  生日，可能为null
  val birthday: String?
    get() = userInfo?.birthday

  //  电话号码，可能为null
  val mobile: String?
    get() = userInfo?.mobile

  // 扩展字段，可以用来存储自定义的用户信息
  val serverExtension: String?
    get() = userInfo?.serverExtension

  //  创建时间
  val createTime: Long
    get() = userInfo?.createTime ?: 0L

  //  更新时间
  val updateTime: Long
    get() = userInfo?.updateTime ?: 0L

  /**
   * Returns the wrapped SDK object, which may be null.
   */
  fun getNIMUserInfo(): V2NIMUser? = userInfo
}
