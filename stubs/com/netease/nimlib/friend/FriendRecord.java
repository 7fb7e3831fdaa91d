/*
 * Stands in for the NetEase IM SDK's row of the local friend table: a friend of the account logged
 * in, with the alias and extension that account gave it; relation and valid flags are 1 while the
 * two are friends.
 */
package com.netease.nimlib.friend;

import com.netease.nimlib.v2.friend.model.FriendImpl;

public class FriendRecord {
    private final String account;
    private String alias;
    private String serverExtension;
    private int relationFlag = 1;
    private int validFlag = 1;
    private final long createTime;
    private long updateTime;

    public FriendRecord(String account, long createTime) {
        this.account = account;
        this.createTime = createTime;
        this.updateTime = createTime;
    }

    public FriendRecord copy() {
        FriendRecord c = new FriendRecord(account, createTime);
        c.alias = alias;
        c.serverExtension = serverExtension;
        c.relationFlag = relationFlag;
        c.validFlag = validFlag;
        c.updateTime = updateTime;
        return c;
    }

    public String getAccount() { return account; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public void setServerExtension(String serverExtension) { this.serverExtension = serverExtension; }
    public int getRelationFlag() { return relationFlag; }
    public int getValidFlag() { return validFlag; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }

    public FriendImpl toV2Friend() {
        return new FriendImpl(account, alias, serverExtension, createTime, updateTime);
    }
}
