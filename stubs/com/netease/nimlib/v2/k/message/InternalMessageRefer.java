/*
 * Stands in for the NetEase IM SDK's internal message reference (MessageReferImpl): the public one
 * plus its V1 session type, numeric server id and V1 key.
 */
package com.netease.nimlib.v2.k.message;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;

public interface InternalMessageRefer extends V2NIMMessageRefer {
    SessionTypeEnum getConversationTypeV1();

    long getServerId();

    MessageKey toMessageKey();
}
