/*
 * Stands in for the NetEase IM SDK's cache of the account's friends: the local friend table
 * (FriendDBHelper) of the account logged in.
 */
package com.netease.nimlib.friend;

public final class FriendCache {
    private FriendCache() {
    }

    /** The alias the logged-in account gave this friend; null: none. */
    public static String getAlias(String account) {
        FriendRecord record = FriendDBHelper.getFriend(account);
        return record != null ? record.getAlias() : null;
    }
}
