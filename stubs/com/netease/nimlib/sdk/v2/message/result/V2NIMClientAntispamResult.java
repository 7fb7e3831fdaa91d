/*
 * Stands in for the NetEase IM SDK's V2 result of the local antispam check: what to do and the text to send.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType;

public interface V2NIMClientAntispamResult {
    V2NIMClientAntispamOperateType getOperateType();

    String getReplacedText();
}
