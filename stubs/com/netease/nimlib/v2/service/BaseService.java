/*
 * Stands in for the NetEase IM SDK's base of FriendServiceRemote (and here of the team and
 * subscription services): getResponseCallback is the reply of the API call running
 * (V2BaseService's transaction); checkAvailable holds an API call that needs a logged-in account's
 * local data until there is one.
 */
package com.netease.nimlib.v2.service;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

public abstract class BaseService extends V2BaseService {
    protected ResponseCallback getResponseCallback() {
        return transaction();
    }

    /** False (and the call answered with an illegal-state error) when no account is logged in. */
    protected boolean checkAvailable(String method) {
        if (AccountHolder.getAccount() != null) return true;
        transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), method + ": not logged in").reply();
        return false;
    }
}
