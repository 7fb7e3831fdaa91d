/*
 * Looks up a user's display name in the NIM user service, falling back to the given default when
 * no UserInfo exists for that id.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class CallUtils {
  public static String getName(String userId, String defaultName) {
    UserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(userId);
    return userInfo == null ? defaultName : userInfo.getName();
  }
}
