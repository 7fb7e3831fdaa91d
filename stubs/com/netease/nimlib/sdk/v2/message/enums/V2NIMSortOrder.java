/*
 * Stands in for the NetEase IM SDK's V2 sort order of search results: newest first (DESC) or oldest first (ASC).
 */
package com.netease.nimlib.sdk.v2.message.enums;

public enum V2NIMSortOrder {
    V2NIM_SORT_ORDER_DESC,
    V2NIM_SORT_ORDER_ASC
}
