/*
 * Stands in for the NetEase IM SDK's V2 friend: made from a local friend row (FriendRecord), the
 * user profile attached afterwards.
 */
package com.netease.nimlib.v2.friend.model;

import com.netease.nimlib.sdk.v2.friend.V2NIMFriend;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;

public class FriendImpl implements V2NIMFriend {
    private final String accountId;
    private final String alias;
    private final String serverExtension;
    private final long createTime;
    private final long updateTime;
    private V2NIMUser user;

    public FriendImpl(String accountId, String alias, String serverExtension, long createTime, long updateTime) {
        this.accountId = accountId;
        this.alias = alias;
        this.serverExtension = serverExtension;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    @Override public String getAccountId() { return accountId; }
    @Override public String getAlias() { return alias; }
    @Override public String getServerExtension() { return serverExtension; }
    @Override public long getCreateTime() { return createTime; }
    @Override public long getUpdateTime() { return updateTime; }
    @Override public V2NIMUser getUserProfile() { return user; }

    public void setUser(V2NIMUser user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "FriendImpl{accountId='" + accountId + "', alias='" + alias + "'}";
    }
}
