/*
 * Stands in for the NetEase IM SDK's (V1) user service: profiles from this device's user table
 * (UserInfoDBHelper), which the V2 user service fills.
 */
package com.netease.nimlib.user;

import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.Collections;
import java.util.List;

public final class UserServiceV1 implements UserService {
    private static final UserServiceV1 instance = new UserServiceV1();

    public static UserServiceV1 get() {
        return instance;
    }

    @Override
    public UserInfo getUserInfo(String account) {
        if (account == null) return null;
        List<UserInfoRecord> found = UserInfoDBHelper.queryUserInfo(Collections.singletonList(account));
        return found.isEmpty() ? null : found.get(0);
    }
}
