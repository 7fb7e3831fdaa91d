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
    public void addUserToBlockList(String accountId, V2NIMSuccessCallback<Void> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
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
    public void removeUserFromBlockList(String accountId, V2NIMSuccessCallback<Void> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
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
    public void getBlockList(V2NIMSuccessCallback<List<String>> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        // Answered straight from the local database, with no request sent to the server.
        transaction().setResult(UserDBHelper.getBlackList()).reply();
    }

    @Override
    public void updateSelfUserProfile(V2NIMUserUpdateParams v2NIMUserUpdateParams, V2NIMSuccessCallback<Void> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        if (v2NIMUserUpdateParams == null) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "updateParams == null").reply();
            return;
        }
        // Only fields that were set are sent, keyed by their protocol tags
        PacketBuffer property = new PacketBuffer();
        // The current account is always sent, so a params object with every field null still
        // produces a request that carries only the account.
        property.put(1, AccountHolder.getAccount());
        if (v2NIMUserUpdateParams.getAvatar() != null) {
            property.put(4, v2NIMUserUpdateParams.getAvatar());
        }
        if (v2NIMUserUpdateParams.getBirthday() != null) {
            property.put(8, v2NIMUserUpdateParams.getBirthday());
        }
        if (v2NIMUserUpdateParams.getEmail() != null) {
            property.put(7, v2NIMUserUpdateParams.getEmail());
        }
        if (v2NIMUserUpdateParams.getSign() != null) {
            property.put(5, v2NIMUserUpdateParams.getSign());
        }
        if (v2NIMUserUpdateParams.getGender() != null) {
            // Gender is sent as its int value rather than as the boxed Integer.
            property.put(6, v2NIMUserUpdateParams.getGender().intValue());
        }
        if (v2NIMUserUpdateParams.getMobile() != null) {
            property.put(9, v2NIMUserUpdateParams.getMobile());
        }
        if (v2NIMUserUpdateParams.getName() != null) {
            property.put(3, v2NIMUserUpdateParams.getName());
        }
        if (v2NIMUserUpdateParams.getServerExtension() != null) {
            property.put(10, v2NIMUserUpdateParams.getServerExtension());
        }
        Request request = new UpdateUserInfoRequest(property);
        request.setTransaction(transaction());
        request.setV2(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void searchUserByOption(V2NIMUserSearchOption v2NIMUserSearchOption, V2NIMSuccessCallback<List<V2NIMUser>> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        if (v2NIMUserSearchOption == null) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "option == null").reply();
            return;
        }
        if (TextUtils.isEmpty(v2NIMUserSearchOption.getKeyword())) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "getKeyword isEmpty: " + v2NIMUserSearchOption).reply();
            return;
        }
        if (!v2NIMUserSearchOption.isSearchAccountId() && !v2NIMUserSearchOption.isSearchMobile() && !v2NIMUserSearchOption.isSearchName()) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "all boolean false: " + v2NIMUserSearchOption).reply();
            return;
        }
        // The flags are passed in the order name, account ID, mobile, which differs from the order
        // the checks above read them. Keep the positions matched to searchUinfo.
        List searchUinfo = UserInfoDBHelper.searchUinfo(v2NIMUserSearchOption.getKeyword(), v2NIMUserSearchOption.isSearchName(), v2NIMUserSearchOption.isSearchAccountId(), v2NIMUserSearchOption.isSearchMobile());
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
    public void addUserListener(V2NIMUserListener v2NIMUserListener) {
    }

    @Override
    public void removeUserListener(V2NIMUserListener v2NIMUserListener) {
    }

    @Override
    public void getUserList(List<String> list, V2NIMSuccessCallback<List<V2NIMUser>> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        // The list must hold 1 to 500 IDs. A list of 500 is accepted, and 501 is rejected with the
        // current size in the message.
        if (CollectionUtils.isEmpty(list)) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds is empty: " + list).reply();
        } else if (list.size() > 500) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds.size() > 500,current size = " + list.size()).reply();
        } else {
            // Accounts not found locally are fetched from the server
            HashSet missingAccounts = new HashSet(list);
            ArrayList<UserInfoRecord> queryUserInfo = UserInfoDBHelper.queryUserInfo(list);
            Iterator<UserInfoRecord> it = queryUserInfo.iterator();
            while (it.hasNext()) {
                missingAccounts.remove(it.next().getAccount());
            }
            // The fetcher gets the missing IDs, the local records and the original list, so it can
            // combine stored and fetched users in the reply.
            UserInfoFetcher.fetch(new ArrayList(missingAccounts), transaction(), true, queryUserInfo, list);
        }
    }

    @Override
    public void getUserListFromCloud(List<String> list, V2NIMSuccessCallback<List<V2NIMUser>> v2NIMSuccessCallback, V2NIMFailureCallback v2NIMFailureCallback) {
        if (CollectionUtils.isEmpty(list)) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds is empty: " + list).reply();
        } else if (list.size() > 500) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds.size() > 500,current size = " + list.size()).reply();
        } else {
            // Passing null for the local records means every requested ID is fetched from the
            // server and the database is not read.
            UserInfoFetcher.fetch(list, transaction(), true, null, list);
        }
    }
}
