/*
 * Stands in for the NetEase IM SDK's V2 sending state of an own message.
 */
package com.netease.nimlib.sdk.v2.message.enums;

public enum V2NIMMessageSendingState {
    V2NIM_MESSAGE_SENDING_STATE_UNKNOWN,
    V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED,
    V2NIM_MESSAGE_SENDING_STATE_FAILED,
    V2NIM_MESSAGE_SENDING_STATE_SENDING
}
