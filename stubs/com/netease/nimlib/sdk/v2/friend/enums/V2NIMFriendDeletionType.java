/*
 * Stands in for the NetEase IM SDK's friend deletion type: by the account itself or by the friend.
 */
package com.netease.nimlib.sdk.v2.friend.enums;

public enum V2NIMFriendDeletionType {
    V2NIM_FRIEND_DELETION_TYPE_BY_SELF,
    V2NIM_FRIEND_DELETION_TYPE_BY_FRIEND
}
