/*
 * Stands in for the NetEase IM SDK's V2 user profile (V2NIMUserImpl holds one).
 */
package com.netease.nimlib.sdk.v2.user;

public interface V2NIMUser {
    String getAccountId();

    String getName();

    String getAvatar();

    String getSign();

    String getEmail();

    String getBirthday();

    String getMobile();

    int getGender();

    String getServerExtension();

    long getCreateTime();

    long getUpdateTime();
}
