/*
 * Keeps one registry for the whole process that maps integer custom-message type values to
 * CustomAttachment subclasses, so parsing code can find the class to build for a type. Lookup
 * returns null for an unregistered type.
 */
package com.netease.yunxin.kit.chatkit

import com.netease.yunxin.kit.alog.ALog
import com.netease.yunxin.kit.chatkit.model.CustomAttachment
import com.netease.yunxin.kit.chatkit.utils.CustomParse
import com.netease.yunxin.kit.chatkit.utils.CustomParseImpl

object ChatCustomMsgFactory {

  /** 缓存消息解析器 */
  private val attachmentMap = LinkedHashMap<Int, Class<out CustomAttachment>>()
  /**
   * Replaceable parser, which starts as the shared CustomParseImpl instance.
   */
  var customParse: CustomParse = (CustomParseImpl.sInstance)

  /**
   * 添加自定义消息类型
   *
   * @param type 消息类型值
   * @param attachment 消息解析对象
   */
  @JvmStatic
  fun addCustomAttach(type: Int, attachment: Class<out CustomAttachment>) {
    ALog.d("CustomMessage", "addCustomAttach type: $type attachment: ${attachment.name}")
    // Registering the same type again replaces the class but keeps that type's first insertion
    // position in the LinkedHashMap.
    attachmentMap[type] = attachment
  }

  @JvmStatic
  fun getCustomAttach(type: Int): Class<out CustomAttachment>? {
    return attachmentMap[type]
  }

  @JvmStatic
  fun removeCustomAttach(type: Int) {
    attachmentMap.remove(type)
  }
}
