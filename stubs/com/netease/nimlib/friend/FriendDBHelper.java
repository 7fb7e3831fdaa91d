/*
 * Stands in for the NetEase IM SDK's local friend table of the account logged in. The device and
 * the in-process IM server share this process, so the table is the server's friend list of that
 * account (FriendStore), read as it is now.
 */
package com.netease.nimlib.friend;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.server.ImServer;

import java.util.ArrayList;
import java.util.List;

public final class FriendDBHelper {
    private FriendDBHelper() {
    }

    public static List<FriendRecord> getFriends() {
        return ImServer.get().friends.friends(AccountHolder.getAccount());
    }

    public static FriendRecord getFriend(String account) {
        for (FriendRecord record : getFriends()) {
            if (record.getAccount().equals(account)) return record;
        }
        return null;
    }

    public static List<FriendRecord> queryFriendsBatch(List<String> accounts) {
        List<FriendRecord> found = new ArrayList<>();
        for (FriendRecord record : getFriends()) {
            if (accounts.contains(record.getAccount())) found.add(record);
        }
        return found;
    }

    /** Friends whose alias (searchAlias) or account (searchAccountId) contains the keyword, case ignored. */
    public static List<FriendRecord> searchFriends(String keyword, boolean searchAlias, boolean searchAccountId) {
        String key = keyword.toLowerCase();
        List<FriendRecord> found = new ArrayList<>();
        for (FriendRecord record : getFriends()) {
            boolean alias = searchAlias && record.getAlias() != null && record.getAlias().toLowerCase().contains(key);
            boolean account = searchAccountId && record.getAccount().toLowerCase().contains(key);
            if (alias || account) found.add(record);
        }
        return found;
    }
}
