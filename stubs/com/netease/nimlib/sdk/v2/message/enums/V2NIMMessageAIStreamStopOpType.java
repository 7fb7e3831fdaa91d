/*
 * Stands in for the NetEase IM SDK's V2 way of stopping a streamed AI message: as it is, or with
 * its content replaced.
 */
package com.netease.nimlib.sdk.v2.message.enums;

public enum V2NIMMessageAIStreamStopOpType {
    V2NIM_MESSAGE_AI_STREAM_STOP_OP_DEFAULT,
    V2NIM_MESSAGE_AI_STREAM_STOP_OP_REVOKE,
    V2NIM_MESSAGE_AI_STREAM_STOP_OP_UPDATE
}
