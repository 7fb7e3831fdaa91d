/*
 * Stands in for the NetEase IM SDK's V2 friend: a friend of the account logged in, with the alias
 * and extension that account gave it and the friend's user profile.
 */
package com.netease.nimlib.sdk.v2.friend;

import com.netease.nimlib.sdk.v2.user.V2NIMUser;

public interface V2NIMFriend {
    String getAccountId();

    String getAlias();

    String getServerExtension();

    long getCreateTime();

    long getUpdateTime();

    V2NIMUser getUserProfile();
}
