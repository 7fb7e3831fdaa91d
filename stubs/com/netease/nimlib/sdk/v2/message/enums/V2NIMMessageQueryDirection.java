/*
 * Stands in for the NetEase IM SDK's V2 direction of a message query.
 */
package com.netease.nimlib.sdk.v2.message.enums;

public enum V2NIMMessageQueryDirection {
    V2NIM_QUERY_DIRECTION_DESC,
    V2NIM_QUERY_DIRECTION_ASC
}
