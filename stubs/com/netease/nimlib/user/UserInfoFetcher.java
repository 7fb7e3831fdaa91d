/*
 * Stands in for the NetEase IM SDK's user-profile fetcher: asks the IM server for the profiles of
 * accounts, saves them locally when saveToDb, adds the ones already known, and replies the users
 * in the order of the accounts asked for. Accounts the server does not know are left out.
 */
package com.netease.nimlib.user;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.server.ImServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class UserInfoFetcher {
    private UserInfoFetcher() {
    }

    public static void fetch(List<String> accounts, ResponseCallback transaction, boolean saveToDb, List<UserInfoRecord> known, List<String> order) {
        Map<String, UserInfoRecord> found = new HashMap<>();
        if (known != null) {
            for (UserInfoRecord user : known) found.put(user.getAccount(), user);
        }
        if (!accounts.isEmpty()) {
            List<UserInfoRecord> fetched = new ArrayList<>();
            try {
                for (PacketBuffer user : ImServer.get().getUsers(AccountHolder.getAccount(), accounts)) fetched.add(new UserInfoRecord(user));
            } catch (ImServer.Failure e) {
                transaction.setError(e.code, e.getMessage()).reply();
                return;
            }
            if (saveToDb) UserInfoDBHelper.save(fetched);
            for (UserInfoRecord user : fetched) found.put(user.getAccount(), user);
        }
        List<V2NIMUser> users = new ArrayList<>();
        for (String account : new LinkedHashSet<>(order)) {
            UserInfoRecord user = found.get(account);
            if (user != null) users.add(user.toV2User());
        }
        transaction.setResult(users).reply();
    }
}
