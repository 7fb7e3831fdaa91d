/*
 * Stands in for the NetEase IM SDK's V2 user service; UserServiceImpl implements it and NIMClient
 * hands that out.
 */
package com.netease.nimlib.sdk.v2.user;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.user.option.V2NIMUserSearchOption;
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams;

import java.util.List;

public interface V2NIMUserService {
    void addUserToBlockList(String accountId, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void removeUserFromBlockList(String accountId, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void getBlockList(V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure);

    void updateSelfUserProfile(V2NIMUserUpdateParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void searchUserByOption(V2NIMUserSearchOption option, V2NIMSuccessCallback<List<V2NIMUser>> success, V2NIMFailureCallback failure);

    void addUserListener(V2NIMUserListener listener);

    void removeUserListener(V2NIMUserListener listener);

    void getUserList(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> success, V2NIMFailureCallback failure);

    void getUserListFromCloud(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> success, V2NIMFailureCallback failure);
}
