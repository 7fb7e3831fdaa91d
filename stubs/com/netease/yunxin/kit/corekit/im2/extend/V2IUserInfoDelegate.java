/*
 * Stands in for the NetEase IM UIKit's (corekit) user info delegate: an app's own source of user
 * profiles that V2UserInfoProvider asks instead of the IM SDK once it is set.
 */
package com.netease.yunxin.kit.corekit.im2.extend;

import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams;

import java.util.List;

public interface V2IUserInfoDelegate {
    void updateUserInfo(V2NIMUserUpdateParams params, FetchCallback<Void> callback);

    void fetchUserInfo(List<String> accountIds, FetchCallback<List<V2NIMUser>> callback);

    void getUserInfo(List<String> accountIds, FetchCallback<List<V2NIMUser>> callback);
}
