/*
 * Stands in for the NetEase IM SDK's (V1) history direction: FORWARD goes back in time from the
 * anchor (newest first), BACKWARD forward from it (oldest first).
 */
package com.netease.nimlib.sdk.msg.model;

public enum GetMessageDirectionEnum {
    FORWARD,
    BACKWARD
}
