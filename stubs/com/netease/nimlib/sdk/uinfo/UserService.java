/*
 * Stands in for the NetEase IM SDK's (V1) user service: a user's profile as this device keeps it.
 */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface UserService {
    /** The profile kept on this device, or null. */
    UserInfo getUserInfo(String account);
}
