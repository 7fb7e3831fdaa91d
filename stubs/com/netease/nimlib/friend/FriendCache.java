/*
 * Stands in for the NetEase IM SDK's cache of the account's friends. The in-process IM server keeps
 * no friend lists yet, so no account has a friend alias.
 */
package com.netease.nimlib.friend;

public final class FriendCache {
    private FriendCache() {
    }

    /** The alias the logged-in account gave this friend; null: none. */
    public static String getAlias(String account) {
        return null;
    }
}
