/*
 * Stands in for the NetEase IM SDK's V2 message pin: the pinned message's reference, who pinned it,
 * its server extension and its times. The in-process IM server pins nothing.
 */
package com.netease.nimlib.sdk.v2.message;

public interface V2NIMMessagePin {
    V2NIMMessageRefer getMessageRefer();

    String getOperatorId();

    String getServerExtension();

    long getCreateTime();

    long getUpdateTime();
}
