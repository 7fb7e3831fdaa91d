/*
 * Stands in for the NetEase IM SDK's query of friend-add applications: a page (offset, limit) and
 * the statuses wanted (empty: all).
 */
package com.netease.nimlib.sdk.v2.friend.option;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;

import java.util.List;

public class V2NIMFriendAddApplicationQueryOption {
    private long offset;
    private int limit = 50;
    private List<V2NIMFriendAddApplicationStatus> status;

    public V2NIMFriendAddApplicationQueryOption() {
    }

    public V2NIMFriendAddApplicationQueryOption(long offset, int limit, List<V2NIMFriendAddApplicationStatus> status) {
        this.offset = offset;
        this.limit = limit;
        this.status = status;
    }

    public long getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public List<V2NIMFriendAddApplicationStatus> getStatus() {
        return status;
    }
}
