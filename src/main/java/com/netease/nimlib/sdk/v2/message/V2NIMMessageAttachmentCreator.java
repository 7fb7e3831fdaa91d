/*
 * Static factory that turns raw values into message attachment objects, returning them through the
 * public attachment interfaces rather than the implementation classes.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageLocationAttachment;
import com.netease.nimlib.v2.impl.message.attachment.V2NIMCustomMessageAttachmentImpl;
import com.netease.nimlib.v2.impl.message.attachment.V2NIMLocationMessageAttachmentImpl;

public class V2NIMMessageAttachmentCreator {

    /**
     * 创建位置消息附件。
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param address   地址，为 null 时使用空字符串
     */
    public static V2NIMMessageLocationAttachment createLocationMessageAttachment(double latitude,
                                                                                 double longitude,
                                                                                 String address) {
        // A null address is replaced with an empty string before construction, so the attachment
        // never receives null from here; latitude and longitude are passed through unchecked.
        return new V2NIMLocationMessageAttachmentImpl(latitude, longitude, address == null ? "" : address);
    }

    /**
     * 创建自定义消息附件。
     *
     * @param data 附件数据
     */
    public static V2NIMMessageAttachment createCustomMessageAttachment(String data) {
        // The data string is forwarded as given, including null.
        return new V2NIMCustomMessageAttachmentImpl(data);
    }
}
