/*
 * Stands in for the NetEase IM SDK's V2 friend-add application: who applied to whom, who acted on
 * it last, its postscript, status and time, and whether it was read.
 */
package com.netease.nimlib.sdk.v2.friend;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;

public interface V2NIMFriendAddApplication {
    String getApplicantAccountId();

    String getRecipientAccountId();

    String getOperatorAccountId();

    String getPostscript();

    V2NIMFriendAddApplicationStatus getStatus();

    long getTimestamp();

    boolean isRead();
}
