/*
 * Shared keys and values for extension maps and sticky-message data. The string keys name fields
 * in those maps. The allow-type strings are the values a permission field can take. The two
 * integer codes tell an add from a remove.
 */
package com.netease.yunxin.kit.chatkit

class ChatConstants {
  companion object {

    const val TYPE_EXTENSION_ALLOW_ALL = "all"
    const val TYPE_EXTENSION_ALLOW_MANAGER = "manager"

    const val KEY_EXTENSION_STICKY_PERMISSION = "yxAllowTop"
    const val KEY_EXTENSION_STICKY = "yxMessageTop"
    const val KEY_EXTENSION_AT_ALL = "yxAllowAt"
    const val KEY_UNPIN_AI_USERS = "unpinAIUsers"

    const val KEY_EXTENSION_LAST_OPT_TYPE = "lastOpt"

    /**
     * Sticky operation codes, meant to sit beside the key strings above in the same map.
     */
    const val TYPE_EXTENSION_STICKY_ADD = 0
    const val TYPE_EXTENSION_STICKY_REMOVE = 1

    ///置顶消息的键
    const val KEY_STICKY_MESSAGE_CLIENT_ID = "idClient"
    const val KEY_STICKY_MESSAGE_SERVER_ID = "idServer"
    const val KEY_STICKY_MESSAGE_OPERATION = "operation"
    const val KEY_STICKY_MESSAGE_OPERATOR = "operator"
    const val KEY_STICKY_MESSAGE_TIME = "time"
    const val KEY_STICKY_MESSAGE_TO = "to"
    const val KEY_STICKY_MESSAGE_SCENE = "scene"
    const val KEY_STICKY_MESSAGE_FROM = "from"
    const val KEY_STICKY_MESSAGE_RECEIVER_ID = "receiverId"
  }
}
