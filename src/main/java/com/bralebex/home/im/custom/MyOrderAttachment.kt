/*
 * Wraps ten string and number fields as a chat custom attachment of type 1024. parseData is the
 * only writer of the fields, packData writes them back under the same keys, and toJsonStr puts
 * that object under "data" next to the type code. An instance never parsed serializes empty
 * strings and fyType 0.
 */
package com.bralebex.home.im.custom

import com.netease.yunxin.kit.chatkit.model.CustomAttachment
import org.json.JSONException
import org.json.JSONObject

/**
 * 自定义消息（type=1024）。
 *
 * 序列化格式：
 *   {"data":{"FyFrom":"...","fyID":"...","avprice":"...","hasVideo":"...","hasVr":"...",
 *            "fyType":1, "imageUrlStr":"url","priceStr":"...","subTitle":"...", "title":"..."},
 *    "type":1024}
 */
class MyOrderAttachment : CustomAttachment(CustomAttachmentType.MyOrderCustomMsg) {

    var fyID: String = ""
        private set
    var title: String = ""
        private set
    var subTitle: String = ""
        private set
    var priceStr: String = ""
        private set
    var imageUrlStr: String = ""
        private set
    var fyFrom: String = ""
        private set
    var fyType: Int = 0
        private set
    var avprice: String = ""
        private set
    var hasVr: String = ""
        private set
    var hasVideo: String = ""
        private set

    @Throws(JSONException::class)
    override fun packData(): JSONObject {
        val obj = JSONObject()
        obj.put("fyID", fyID)
        obj.put("title", title)
        obj.put("imageUrlStr", imageUrlStr)
        obj.put("subTitle", subTitle)
        obj.put("priceStr", priceStr)
        // The source field goes out under "FyFrom" with a capital F, the key parseData reads
        // first.
        obj.put("FyFrom", fyFrom)
        obj.put("fyType", fyType)
        obj.put("avprice", avprice)
        obj.put("hasVr", hasVr)
        obj.put("hasVideo", hasVideo)
        return obj
    }

    /**
     * A null object leaves every field as it was, but each absent key resets its field to an empty
     * string or 0, so a partial object clears the fields it omits.
     */
    override fun parseData(obj: JSONObject?) {
        if (obj == null) return
        fyID = obj.optString("fyID", "")
        title = obj.optString("title", "")
        subTitle = obj.optString("subTitle", "")
        imageUrlStr = obj.optString("imageUrlStr", "")
        priceStr = obj.optString("priceStr", "")
        // 优先读 "FyFrom"，缺失时回退到 "fyFrom"。
        fyFrom = obj.optString("FyFrom", obj.optString("fyFrom", ""))
        // An absent or non-numeric fyType becomes 0.
        fyType = obj.optInt("fyType", 0)
        avprice = obj.optString("avprice", "")
        hasVr = obj.optString("hasVr", "")
        hasVideo = obj.optString("hasVideo", "")
    }

    /**
     * Any exception while building the envelope is swallowed, and the result is an empty string.
     */
    override fun toJsonStr(): String {
        return runCatching {
            val root = JSONObject()
            root.put("type", CustomAttachmentType.MyOrderCustomMsg)
            root.put("data", packData())
            root.toString()
        }.getOrDefault("")
    }
}
