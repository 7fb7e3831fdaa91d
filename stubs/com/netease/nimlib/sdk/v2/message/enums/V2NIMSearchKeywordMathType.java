/*
 * Stands in for the NetEase IM SDK's V2 keyword match of a search: any keyword (OR) or all of them (AND).
 */
package com.netease.nimlib.sdk.v2.message.enums;

public enum V2NIMSearchKeywordMathType {
    V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR,
    V2NIM_SEARCH_KEYWORD_MATH_TYPE_AND
}
