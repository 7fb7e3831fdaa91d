/*
 * Stands in for the NetEase IM SDK's local copy of the block list of the account logged in: taken
 * from the IM server at login and kept as block-list requests succeed.
 */
package com.netease.nimlib.user;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class UserDBHelper {
    private static final Set<String> blackList = new LinkedHashSet<>();

    private UserDBHelper() {
    }

    public static synchronized List<String> getBlackList() {
        return new ArrayList<>(blackList);
    }

    public static synchronized void setBlackList(List<String> accounts) {
        blackList.clear();
        blackList.addAll(accounts);
    }

    public static synchronized void setBlocked(String account, boolean blocked) {
        if (blocked) blackList.add(account); else blackList.remove(account);
    }
}
