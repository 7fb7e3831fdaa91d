/*
 * Stands in for the NetEase IM SDK's (V1) session type, the older name of a conversation type.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None,
    P2P,
    Team,
    SUPER_TEAM
}
