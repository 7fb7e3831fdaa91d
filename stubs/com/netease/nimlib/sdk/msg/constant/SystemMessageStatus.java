/*
 * Stands in for the NetEase IM SDK's system-message status.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageStatus {
    init, passed, declined, ignored, expired
}
