/*
 * Stands in for the NetEase IM SDK's mapping between system-message statuses and friend-add
 * application statuses (a direct add is kept as passed, and read back as agreed).
 */
package com.netease.nimlib.v2.friend;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;

public final class FriendStatusConverter {
    private FriendStatusConverter() {
    }

    public static V2NIMFriendAddApplicationStatus toApplicationStatus(SystemMessageStatus status) {
        switch (status) {
            case passed:
                return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_AGREED;
            case declined:
            case ignored:
                return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED;
            case expired:
                return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_EXPIRED;
            default:
                return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT;
        }
    }

    public static SystemMessageStatus toSystemMessageStatus(V2NIMFriendAddApplicationStatus status) {
        switch (status) {
            case V2NIM_FRIEND_ADD_APPLICATION_STATUS_AGREED:
            case V2NIM_FRIEND_ADD_APPLICATION_STATUS_DIRECT_ADD:
                return SystemMessageStatus.passed;
            case V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED:
                return SystemMessageStatus.declined;
            case V2NIM_FRIEND_ADD_APPLICATION_STATUS_EXPIRED:
                return SystemMessageStatus.expired;
            default:
                return SystemMessageStatus.init;
        }
    }
}
