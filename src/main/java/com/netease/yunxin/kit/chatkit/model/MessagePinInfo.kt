/*
 * Holds a pinned-message record as a plain Serializable value that implements the SDK pin
 * interface. The secondary constructor copies every field from any V2NIMMessagePin, and each
 * getter returns the stored copy.
 */
package com.netease.yunxin.kit.chatkit.model

import com.netease.nimlib.sdk.v2.message.V2NIMMessagePin
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer
import java.io.Serializable

class MessagePinInfo(
    val msgRefer: V2NIMMessageRefer?,
    val opId: String?,
    val serverExt: String?,
    val cTime: Long = 0,
    val uTime: Long = 0
) : V2NIMMessagePin, Serializable {
  constructor(
      pinInfo: V2NIMMessagePin
  ) : this(
      pinInfo.messageRefer,
      pinInfo.operatorId,
      pinInfo.serverExtension,
      pinInfo.createTime,
      pinInfo.updateTime)

  override fun getUpdateTime(): Long = uTime

  override fun getCreateTime(): Long = cTime

  override fun getMessageRefer(): V2NIMMessageRefer? = msgRefer

  override fun getOperatorId(): String? = opId

  override fun getServerExtension(): String? = serverExt
}
