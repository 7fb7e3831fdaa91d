/*
 * Stands in for the NetEase IM SDK's run mode that NIMClient.getMode tells: not started yet, or IM.
 */
package com.netease.nimlib.sdk;

public enum ModeCode {
    INIT,
    IM
}
