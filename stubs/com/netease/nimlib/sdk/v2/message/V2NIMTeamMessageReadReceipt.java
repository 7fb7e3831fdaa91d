/*
 * Stands in for the NetEase IM SDK's V2 a team read receipt, a parameter type of V2NIMMessageListener; the
 * in-process IM server sends none.
 */
package com.netease.nimlib.sdk.v2.message;

public interface V2NIMTeamMessageReadReceipt {
}
