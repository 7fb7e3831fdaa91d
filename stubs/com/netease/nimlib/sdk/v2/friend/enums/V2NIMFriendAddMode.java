/*
 * Stands in for the NetEase IM SDK's friend-add mode: add directly (1) or apply for verification
 * (2); the value is the type byte of the friend request.
 */
package com.netease.nimlib.sdk.v2.friend.enums;

public enum V2NIMFriendAddMode {
    V2NIM_FRIEND_MODE_TYPE_ADD((byte) 1),
    V2NIM_FRIEND_MODE_TYPE_APPLY((byte) 2);

    private final byte value;

    V2NIMFriendAddMode(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
