/*
 * Wraps a title, content text and two user ids as a chat custom attachment of type 1000. It
 * differs from the type 1001 attachment only in the type code written by the constructor and
 * toJsonStr.
 */
package com.bralebex.home.im.custom

import com.netease.yunxin.kit.chatkit.model.CustomAttachment
import org.json.JSONException
import org.json.JSONObject

/**
 * 网络电话申请消息（type=1000）。
 * 序列化格式：
 *   {"data":{"title":"...", "content":"...", "fromUserid":"...", "toUserid":"..."}, "type":1000}
 */
class PhoneRequestAttachment : CustomAttachment(CustomAttachmentType.PhoneRequestCustomMsg) {

    var title: String = ""
        private set
    var contentText: String = ""
        private set
    var fromUserid: String = ""
        private set
    var toUserid: String = ""
        private set

    @Throws(JSONException::class)
    override fun packData(): JSONObject {
        val obj = JSONObject()
        obj.put("title", title)
        obj.put("content", contentText)
        obj.put("fromUserid", fromUserid)
        obj.put("toUserid", toUserid)
        return obj
    }

    /**
     * A null object leaves the fields unchanged, and each absent key resets its field to an empty
     * string.
     */
    override fun parseData(obj: JSONObject?) {
        if (obj == null) return
        title = obj.optString("title", "")
        contentText = obj.optString("content", "")
        fromUserid = obj.optString("fromUserid", "")
        toUserid = obj.optString("toUserid", "")
    }

    override fun toJsonStr(): String {
        return runCatching {
            val root = JSONObject()
            // This code must match the one passed to CustomAttachment, or the envelope and the
            // attachment type disagree.
            root.put("type", CustomAttachmentType.PhoneRequestCustomMsg)
            root.put("data", packData())
            root.toString()
        }.getOrDefault("")
    }
}
