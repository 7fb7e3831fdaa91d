/*
 * Exposes user operations: block-list changes, self-profile updates, searches and user lookups.
 * Each method checks its arguments first. On bad input it replies an invalid-parameter error
 * through the current transaction() and returns. Valid calls either answer at once from the local
 * database (block list, search) or build a Request tied to the same transaction, mark it as V2 and
 * hand it to RequestDispatcher, whose response completes the call. User lookups go through
 * UserInfoFetcher instead.
 */
package com.netease.nimlib.v2.user;

import android.text.TextUtils;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.biz.request.user.BlockListRequest;
import com.netease.nimlib.biz.request.user.UpdateUserInfoRequest;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.sdk.v2.user.V2NIMUserListener;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.sdk.v2.user.option.V2NIMUserSearchOption;
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams;
import com.netease.nimlib.user.UserDBHelper;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.user.UserInfoFetcher;
import com.netease.nimlib.user.UserInfoRecord;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.service.V2BaseService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class UserServiceImpl extends V2BaseService implements V2NIMUserService {
    @Override
    public void addUserToBlockList(String accountId, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        // An empty ID is rejected before any request is built, and the error text includes the
        // value that was passed.
        if (TextUtils.isEmpty(accountId)) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId).reply();
            return;
        }
        // true selects adding to the block list; removeUserFromBlockList sends the same request
        // type with false.
        Request request = new BlockListRequest(true, accountId);
        // The transaction is attached so the server response can reply to this caller, and setV2
        // marks the request as a V2 call.
        request.setTransaction(transaction());
        request.setV2(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void removeUserFromBlockList(String accountId, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (TextUtils.isEmpty(accountId)) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId).reply();
            return;
        }
        Request request = new BlockListRequest(false, accountId);
        request.setTransaction(transaction());
        request.setV2(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void getBlockList(V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure) {
        // Answered straight from the local database, with no request sent to the server.
        transaction().setResult(UserDBHelper.getBlackList()).reply();
    }

    @Override
    public void updateSelfUserProfile(V2NIMUserUpdateParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (params == null) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "updateParams == null").reply();
            return;
        }
        // Only fields that were set are sent, keyed by their protocol tags
        PacketBuffer property = new PacketBuffer();
        // The current account is always sent, so a params object with every field null still
        // produces a request that carries only the account.
        property.put(1, AccountHolder.getAccount());
        if (params.getAvatar() != null) {
            property.put(4, params.getAvatar());
        }
        if (params.getBirthday() != null) {
            property.put(8, params.getBirthday());
        }
        if (params.getEmail() != null) {
            property.put(7, params.getEmail());
        }
        if (params.getSign() != null) {
            property.put(5, params.getSign());
        }
        if (params.getGender() != null) {
            // Gender is sent as its int value rather than as the boxed Integer.
            property.put(6, params.getGender().intValue());
        }
        if (params.getMobile() != null) {
            property.put(9, params.getMobile());
        }
        if (params.getName() != null) {
            property.put(3, params.getName());
        }
        if (params.getServerExtension() != null) {
            property.put(10, params.getServerExtension());
        }
        Request request = new UpdateUserInfoRequest(property);
        request.setTransaction(transaction());
        request.setV2(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void searchUserByOption(V2NIMUserSearchOption option, V2NIMSuccessCallback<List<V2NIMUser>> success, V2NIMFailureCallback failure) {
        if (option == null) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "option == null").reply();
            return;
        }
        if (TextUtils.isEmpty(option.getKeyword())) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "getKeyword isEmpty: " + option).reply();
            return;
        }
        if (!option.isSearchAccountId() && !option.isSearchMobile() && !option.isSearchName()) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "all boolean false: " + option).reply();
            return;
        }
        // The flags are passed in the order name, account ID, mobile, which differs from the order
        // the checks above read them. Keep the positions matched to searchUinfo.
        List searchUinfo = UserInfoDBHelper.searchUinfo(option.getKeyword(), option.isSearchName(), option.isSearchAccountId(), option.isSearchMobile());
        // Each database record is mapped to a V2NIMUser through toV2User, and the converted list
        // becomes the reply.
        transaction().setResult(CollectionUtils.transform(searchUinfo, new CollectionUtils.Transformer() {
            public V2NIMUser convert(UserInfoRecord userInfo) {
                return userInfo.toV2User();
            }

            @Override
            public Object transform(Object o) {
                return convert((UserInfoRecord) o);
            }
        })).reply();
    }

    @Override
    public void addUserListener(V2NIMUserListener listener) {
    }

    @Override
    public void removeUserListener(V2NIMUserListener listener) {
    }

    @Override
    public void getUserList(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> success, V2NIMFailureCallback failure) {
        // The list must hold 1 to 500 IDs. A list of 500 is accepted, and 501 is rejected with the
        // current size in the message.
        if (CollectionUtils.isEmpty(accountIds)) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds is empty: " + accountIds).reply();
        } else if (accountIds.size() > 500) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds.size() > 500,current size = " + accountIds.size()).reply();
        } else {
            // Accounts not found locally are fetched from the server
            HashSet missingAccounts = new HashSet(accountIds);
            ArrayList<UserInfoRecord> localUserInfos = UserInfoDBHelper.queryUserInfo(accountIds);
            Iterator<UserInfoRecord> it = localUserInfos.iterator();
            while (it.hasNext()) {
                missingAccounts.remove(it.next().getAccount());
            }
            // The fetcher gets the missing IDs, the local records and the original list, so it can
            // combine stored and fetched users in the reply.
            UserInfoFetcher.fetch(new ArrayList(missingAccounts), transaction(), true, localUserInfos, accountIds);
        }
    }

    @Override
    public void getUserListFromCloud(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> success, V2NIMFailureCallback failure) {
        if (CollectionUtils.isEmpty(accountIds)) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds is empty: " + accountIds).reply();
        } else if (accountIds.size() > 500) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds.size() > 500,current size = " + accountIds.size()).reply();
        } else {
            // Passing null for the local records means every requested ID is fetched from the
            // server and the database is not read.
            UserInfoFetcher.fetch(accountIds, transaction(), true, null, accountIds);
        }
    }
}
