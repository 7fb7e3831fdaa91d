/*
 * Stands in for the NetEase IM SDK's system-message type (only the friend one is kept here).
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    AddFriend
}
