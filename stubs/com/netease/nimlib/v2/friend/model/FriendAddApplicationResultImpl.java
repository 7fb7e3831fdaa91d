/*
 * Stands in for the NetEase IM SDK's page of friend-add applications.
 */
package com.netease.nimlib.v2.friend.model;

import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.result.V2NIMFriendAddApplicationResult;

import java.util.List;

public class FriendAddApplicationResultImpl implements V2NIMFriendAddApplicationResult {
    private final List<V2NIMFriendAddApplication> infos;
    private final long offset;
    private final boolean finished;

    public FriendAddApplicationResultImpl(List<V2NIMFriendAddApplication> infos, long offset, boolean finished) {
        this.infos = infos;
        this.offset = offset;
        this.finished = finished;
    }

    @Override public List<V2NIMFriendAddApplication> getInfos() { return infos; }
    @Override public long getOffset() { return offset; }
    @Override public boolean isFinished() { return finished; }
}
