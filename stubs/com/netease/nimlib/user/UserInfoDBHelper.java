/*
 * Stands in for the NetEase IM SDK's local table of user profiles, here kept in memory for the
 * account logged in: profiles fetched from the IM server are saved, then looked up and searched.
 */
package com.netease.nimlib.user;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class UserInfoDBHelper {
    private static final Map<String, UserInfoRecord> records = new LinkedHashMap<>();

    private UserInfoDBHelper() {
    }

    public static synchronized void save(List<UserInfoRecord> users) {
        for (UserInfoRecord user : users) records.put(user.getAccount(), user);
    }

    /** Empties the table, when another account logs in. */
    public static synchronized void clear() {
        records.clear();
    }

    /** The stored profiles among accounts. */
    public static synchronized ArrayList<UserInfoRecord> queryUserInfo(List<String> accounts) {
        ArrayList<UserInfoRecord> found = new ArrayList<>();
        for (String account : accounts) {
            UserInfoRecord user = records.get(account);
            if (user != null) found.add(user);
        }
        return found;
    }

    /** The stored profiles whose name, account or mobile (as asked) holds keyword, ignoring case. */
    public static synchronized List<UserInfoRecord> searchUinfo(String keyword, boolean name, boolean account, boolean mobile) {
        String key = keyword.toLowerCase(Locale.ROOT);
        List<UserInfoRecord> found = new ArrayList<>();
        for (UserInfoRecord user : records.values()) {
            if ((name && user.getName().toLowerCase(Locale.ROOT).contains(key))
                    || (account && user.getAccount().toLowerCase(Locale.ROOT).contains(key))
                    || (mobile && user.getMobile().contains(key))) {
                found.add(user);
            }
        }
        return found;
    }
}
