/*
 * Stands in for the NetEase IM SDK's V2 friend listener: friends added, deleted or changed, and
 * add applications received or rejected, for the account logged in.
 */
package com.netease.nimlib.sdk.v2.friend;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendDeletionType;

public interface V2NIMFriendListener {
    void onFriendAdded(V2NIMFriend friend);

    void onFriendDeleted(String accountId, V2NIMFriendDeletionType deletionType);

    void onFriendAddApplication(V2NIMFriendAddApplication application);

    void onFriendAddRejected(V2NIMFriendAddApplication rejection);

    void onFriendInfoChanged(V2NIMFriend friend);
}
