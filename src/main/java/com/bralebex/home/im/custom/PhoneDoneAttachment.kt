/*
 * Wraps a title, content text and two user ids as a chat custom attachment of type 1001. It has
 * the same keys and logic as the type 1000 request attachment, and fields change only through
 * parseData.
 */
package com.bralebex.home.im.custom

import com.netease.yunxin.kit.chatkit.model.CustomAttachment
import org.json.JSONException
import org.json.JSONObject

/**
 * 自定义消息（type=1001）。
 * 序列化格式：
 *   {"data":{"title":"...", "content":"...", "fromUserid":"...", "toUserid":"..."}, "type":1001}
 */
class PhoneDoneAttachment : CustomAttachment(CustomAttachmentType.PhoneGetCustomMsg) {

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
        // contentText travels under the key "content", so packData and parseData must both use
        // that name.
        obj.put("content", contentText)
        obj.put("fromUserid", fromUserid)
        obj.put("toUserid", toUserid)
        return obj
    }

    override fun parseData(obj: JSONObject?) {
        if (obj == null) return
        title = obj.optString("title", "")
        contentText = obj.optString("content", "")
        fromUserid = obj.optString("fromUserid", "")
        toUserid = obj.optString("toUserid", "")
    }

    /**
     * Returns an empty string if building the envelope throws.
     */
    override fun toJsonStr(): String {
        return runCatching {
            val root = JSONObject()
            root.put("type", CustomAttachmentType.PhoneGetCustomMsg)
            root.put("data", packData())
            root.toString()
        }.getOrDefault("")
    }
}
