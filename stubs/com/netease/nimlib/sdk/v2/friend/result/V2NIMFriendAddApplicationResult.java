/*
 * Stands in for the NetEase IM SDK's page of friend-add applications.
 */
package com.netease.nimlib.sdk.v2.friend.result;

import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;

import java.util.List;

public interface V2NIMFriendAddApplicationResult {
    List<V2NIMFriendAddApplication> getInfos();

    long getOffset();

    boolean isFinished();
}
