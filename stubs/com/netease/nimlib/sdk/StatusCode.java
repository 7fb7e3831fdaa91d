/*
 * Stands in for the NetEase IM SDK's (V1) connection status that NIMClient.getStatus tells.
 */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINING,
    LOGINED
}
