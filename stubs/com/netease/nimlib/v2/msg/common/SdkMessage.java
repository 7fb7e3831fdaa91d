/*
 * Stands in for the NetEase IM SDK's internal view of a message as the protocol carries it
 * (MessageReferImpl.fromSdkMessage reads one): sender, client id, V1 server id, V1 session type,
 * session id and time.
 */
package com.netease.nimlib.v2.msg.common;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface SdkMessage {
    String getSenderId();

    String getMessageClientId();

    long getServerIdV1();

    SessionTypeEnum getConversationTypeV1();

    String getSessionId();

    long getCreateTime();
}
