/*
 * Stands in for the NetEase IM SDK's (V1) user profile: the account and its name.
 */
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
    String getAccount();

    String getName();
}
