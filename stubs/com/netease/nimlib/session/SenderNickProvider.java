/*
 * Stands in for the NetEase IM SDK's lookup of a message sender's nick: the name in the local
 * user table (profiles fetched from the IM server), or null when the sender's profile is not there.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.user.UserInfoRecord;

import java.util.Collections;
import java.util.List;

public final class SenderNickProvider {
    private static final SenderNickProvider instance = new SenderNickProvider();

    private SenderNickProvider() {
    }

    public static SenderNickProvider getInstance() {
        return instance;
    }

    public String getNick(String sessionId, SessionTypeEnum sessionType, String account) {
        List<UserInfoRecord> found = UserInfoDBHelper.queryUserInfo(Collections.singletonList(account));
        return found.isEmpty() || found.get(0).getName().isEmpty() ? null : found.get(0).getName();
    }
}
