/*
 * Serves the friend API by checking each call's arguments and then either sending a request to the
 * server through RequestDispatcher or reading and writing the local friend and system-message
 * databases. Every outcome, error or success, goes out through getResponseCallback() with
 * setError, setErrorCode or setResult followed by reply(); the success and failure parameters are
 * never called here. Add-friend applications have no store of their own: they are system messages
 * of type AddFriend, and toAddApplication maps them into application objects. The friend queries
 * read FriendRecord rows, convert them to FriendImpl, attach user profiles through fetchUserInfos,
 * and only then reply through replyWithFriends.
 */
package com.netease.nimlib.v2.friend;

import android.text.TextUtils;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.biz.request.friend.DeleteFriendRequest;
import com.netease.nimlib.biz.d.friend.SessionRequest;
import com.netease.nimlib.biz.request.friend.UpdateFriendRequest;
import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.friend.FriendDBHelper;
import com.netease.nimlib.friend.FriendRecord;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendListener;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendAddApplicationQueryOption;
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendSearchOption;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendDeleteParams;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendSetParams;
import com.netease.nimlib.sdk.v2.friend.result.V2NIMFriendAddApplicationResult;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.session.AccountIdListCodec;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.util.Callbacks;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.friend.model.FriendAddApplicationImpl;
import com.netease.nimlib.v2.friend.model.FriendAddApplicationResultImpl;
import com.netease.nimlib.v2.friend.model.FriendImpl;
import com.netease.nimlib.v2.service.BaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Declares no fields, so each method is a self-contained check-then-act sequence that does not
 * depend on any earlier call to this class.
 */
public class FriendServiceRemote extends BaseService implements V2NIMFriendService {

    @Override
    public void addFriend(String accountId, V2NIMFriendAddParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        // The checks run in a fixed order, and the first failure replies with an invalid-parameter
        // error and stops. An empty accountId together with a null params reports only the empty
        // accountId.
        if (TextUtils.isEmpty(accountId)) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId).reply();
            return;
        }
        if (params == null) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params == null").reply();
            return;
        }
        // Compares against the logged-in account from AccountHolder, so adding yourself is refused
        // locally before any request is built.
        if (TextUtils.equals(accountId, AccountHolder.getAccount())) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "add self: " + accountId).reply();
            return;
        }
        // The add mode's numeric value and the optional postscript go straight into the request.
        // The server's answer reaches the caller through the response callback attached next.
        BaseRequest2 request = new SessionRequest(accountId, params.getAddMode().getValue(), params.getPostscript());
        request.setCallback(getResponseCallback());
        // Retry is enabled so the request manager may resend. The callback must be set before send
        // so that the reply has a target.
        request.setRetry(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void addFriendListener(V2NIMFriendListener listener) {

    }

    @Override
    public void removeFriendListener(V2NIMFriendListener listener) {

    }

    @Override
    public void deleteFriend(String accountId, V2NIMFriendDeleteParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (TextUtils.isEmpty(accountId)) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId).reply();
            return;
        }
        // Unlike addFriend, the self check comes before the params check, because a null params is
        // not an error for deletion.
        if (TextUtils.equals(accountId, AccountHolder.getAccount())) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "delete self: " + accountId).reply();
            return;
        }
        // A null params falls back to the builder's defaults, so the delete-alias flag then comes
        // from a default-built object.
        if (params == null) {
            params = V2NIMFriendDeleteParams.V2NIMFriendDeleteParamsBuilder.builder().build();
        }
        BaseRequest2 request = new DeleteFriendRequest(accountId, params.isDeleteAlias());
        request.setCallback(getResponseCallback());
        request.setRetry(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void setFriendInfo(String accountId, V2NIMFriendSetParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (TextUtils.isEmpty(accountId)) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId).reply();
            return;
        }
        // Objects.equals is used here while the other methods use TextUtils.equals. For two
        // strings both give the same answer, including when either one is null.
        if (Objects.equals(accountId, AccountHolder.getAccount())) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId can not be self: " + accountId).reply();
            return;
        }
        if (params == null) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params == null").reply();
            return;
        }
        // At least one of alias or server extension must be non-null. An empty string still counts
        // as provided, so setting the alias to "" is accepted as an update.
        if (params.getAlias() == null && params.getServerExtension() == null) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params is invalid: " + params).reply();
            return;
        }
        // The packet always carries the account id. Alias and extension are written only when they
        // are non-null, so a field left null is not part of the update packet.
        PacketBuffer packetBuffer = new PacketBuffer();
        packetBuffer.put(4, accountId);
        if (params.getAlias() != null) {
            packetBuffer.put(8, params.getAlias());
        }
        if (params.getServerExtension() != null) {
            packetBuffer.put(10, params.getServerExtension());
        }
        // This request is sent without setRetry(true), unlike the add, delete, accept and reject
        // requests.
        BaseRequest2 request = new UpdateFriendRequest(packetBuffer);
        request.setCallback(getResponseCallback());
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void acceptAddApplication(V2NIMFriendAddApplication application, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        // Only FriendAddApplicationImpl instances pass, so any other implementation of the
        // interface is rejected even if its fields are filled. A null application also fails the
        // instanceof test.
        if (!(application instanceof FriendAddApplicationImpl)) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application is invalid:" + application).reply();
            return;
        }

        // Acceptance reuses the same SessionRequest type as addFriend, addressed to the applicant,
        // with mode byte 3 and no postscript.
        BaseRequest2 request = new SessionRequest(application.getApplicantAccountId(), (byte) 3, null);
        request.setCallback(getResponseCallback());
        request.setRetry(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void rejectAddApplication(V2NIMFriendAddApplication application, String postscript, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (!(application instanceof FriendAddApplicationImpl)) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application is invalid:" + application).reply();
            return;
        }

        // Rejection differs from acceptance only in mode byte 4 and in passing the caller's
        // postscript, which may be null.
        BaseRequest2 request = new SessionRequest(application.getApplicantAccountId(), (byte) 4, postscript);
        request.setCallback(getResponseCallback());
        request.setRetry(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void clearAllAddApplication(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        // Returns early without replying here when checkAvailable returns false.
        if (!checkAvailable("clearAllAddApplication")) return;
        // Only the AddFriend type is passed as a filter. The reply carries a null result once the
        // delete call returns.
        MsgDBHelper.clearSystemMessages(CollectionUtils.singletonList(SystemMessageType.AddFriend));
        getResponseCallback().setResult(null).reply();
    }

    @Override
    public void setAddApplicationRead(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        // Marks AddFriend system messages as read and replies with a null result unconditionally,
        // even when no such messages are stored.
        MsgDBHelper.setAllSystemMessageRead(CollectionUtils.asList(new SystemMessageType[]{SystemMessageType.AddFriend}));
        getResponseCallback().setResult(null).reply();
    }

    @Override
    public void deleteAddApplication(V2NIMFriendAddApplication application, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (!checkAvailable("deleteAddApplication")) return;
        if (application == null) {
            NimLogger.w("V2NIMFriendServiceRemote", "deleteAddApplication application == null");
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application == null").reply();
            return;
        }
        // The three fields are read once, so the checks below and the final delete all use the
        // same values.
        String applicantAccountId = application.getApplicantAccountId();
        String recipientAccountId = application.getRecipientAccountId();
        long timestamp = application.getTimestamp();
        if (TextUtils.isEmpty(applicantAccountId)) {
            NimLogger.w("V2NIMFriendServiceRemote", "deleteAddApplication application.applicantAccountId is empty");
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.applicantAccountId is empty").reply();
            return;
        }
        if (TextUtils.isEmpty(recipientAccountId)) {
            NimLogger.w("V2NIMFriendServiceRemote", "deleteAddApplication application.recipientAccountId is empty");
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.recipientAccountId is empty").reply();
            return;
        }
        // The current account must be one of the two parties. An application between two other
        // accounts is rejected.
        if (!TextUtils.equals(applicantAccountId, AccountHolder.getAccount()) && !TextUtils.equals(recipientAccountId, AccountHolder.getAccount())) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.applicantAccountId or application.recipientAccountId are not self").reply();
            return;
        }
        // A zero or negative timestamp is rejected, because the timestamp is part of the key used
        // to find the message to delete.
        if (timestamp <= 0) {
            NimLogger.w("V2NIMFriendServiceRemote", "deleteAddApplication application.timestamp is invalid");
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.timestamp is invalid").reply();
            return;
        }
        // the system message is stored under the other party's account
        String fromAccountId = TextUtils.equals(applicantAccountId, AccountHolder.getAccount()) ? recipientAccountId : applicantAccountId;
        // Example: applicant "a" (the current account) and recipient "b" give fromAccountId "b".
        // If "b" applied to "a", the applicant "b" is used instead. Together with the timestamp,
        // this selects the AddFriend message to delete.
        MsgDBHelper.deleteSystemMessage(SystemMessageType.AddFriend, fromAccountId, timestamp);
        getResponseCallback().setResult(null).reply();
    }

    @Override
    public void getAddApplicationList(V2NIMFriendAddApplicationQueryOption option, V2NIMSuccessCallback<V2NIMFriendAddApplicationResult> success, V2NIMFailureCallback failure) {
        if (option == null) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "option == null").reply();
            return;
        }
        List<SystemMessageStatus> statuses;
        // A null or empty status filter means every status. Otherwise each requested application
        // status is mapped to its system-message status.
        boolean statusIsEmpty = CollectionUtils.isEmpty(option.getStatus());
        if (statusIsEmpty) {
            // 查全类型
            statuses = new ArrayList<>();
            // Walks every value of V2NIMFriendAddApplicationStatus through the same converter used
            // for explicit filters.
            for (V2NIMFriendAddApplicationStatus status : V2NIMFriendAddApplicationStatus.values()) {
                statuses.add(FriendStatusConverter.toSystemMessageStatus(status));
            }
        } else {
            statuses = CollectionUtils.convert(
                    option.getStatus(), true, new CollectionUtils.Transformer<V2NIMFriendAddApplicationStatus, SystemMessageStatus>() {
                @Override
                public SystemMessageStatus transform(V2NIMFriendAddApplicationStatus status) {
                    return FriendStatusConverter.toSystemMessageStatus(status);
                }
            });
        }
        // One row beyond the limit is requested so the code can tell whether more results exist
        // without a separate count query. The long offset is narrowed to int by the cast.
        List<SystemMessage> messageList = MsgDBHelper.querySystemMessage(
                CollectionUtils.asList(new SystemMessageType[]{SystemMessageType.AddFriend}),
                statuses,
                (int) option.getOffset(),
                option.getLimit() + 1
        );
        AccountIdListCodec.decode(messageList);
        List<V2NIMFriendAddApplication> applications = CollectionUtils.transform(messageList, FriendServiceRemote::toAddApplication);
        boolean finished;
        // Example with offset 40 and limit 20: if 21 rows come back, the extra one is dropped,
        // finished is false and the next offset is 40 + 20 = 60. If only 12 rows come back,
        // finished is true.
        if (messageList.size() > option.getLimit()) {
            finished = false;
            applications.remove(applications.size() - 1);
        } else {
            finished = true;
        }
        // On the last page the reported offset is 0 rather than the end position, so callers must
        // stop paging on finished, not on the offset.
        long offset = finished ? 0 : (option.getOffset() + applications.size());
        FriendAddApplicationResultImpl v2NIMFriendAddApplicationList = new FriendAddApplicationResultImpl(
                applications, offset, finished
        );
        getResponseCallback().setResult(v2NIMFriendAddApplicationList).reply();
    }

    @Override
    public void getAddApplicationUnreadCount(V2NIMSuccessCallback<Integer> success, V2NIMFailureCallback failure) {
        // Counts AddFriend messages still in the init status; the true flag is passed through to
        // the query unchanged.
        int unreadCount = MsgDBHelper.querySystemMessagesDistinctCount(
                SystemMessageType.AddFriend,
                SystemMessageStatus.init,
                true
        );
        // A negative count is treated as a failed read and answered with a database-read error
        // instead of being returned as a count.
        if (unreadCount < 0) {
            getResponseCallback().setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_DATABASE_READ_FAILED).reply();
            return;
        }
        getResponseCallback().setResult(unreadCount).reply();
    }

    @Override
    public void checkFriend(List<String> accountIds, V2NIMSuccessCallback<Map<String, Boolean>> success, V2NIMFailureCallback failure) {
        if (CollectionUtils.isEmpty(accountIds)) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds isEmpty").reply();
            return;
        }
        // Every requested id starts as false, so ids with no stored record still appear in the
        // result. Duplicate ids collapse into one key.
        Map<String, Boolean> isFriends = new HashMap<>();
        for (String accountId : accountIds) {
            isFriends.put(accountId, false);
        }
        List<FriendRecord> friends = FriendDBHelper.queryFriendsBatch(accountIds);
        // An id counts as a friend only when both relationFlag and validFlag are 1. A stored
        // record with either flag different sets the value to false.
        for (FriendRecord friend : friends) {
            isFriends.put(friend.getAccount(),
                    friend.getRelationFlag() == 1
                            && friend.getValidFlag() == 1
            );
        }
        getResponseCallback().setResult(isFriends).reply();
    }

    @Override
    public void getFriendList(V2NIMSuccessCallback<List<V2NIMFriend>> success, V2NIMFailureCallback failure) {
        List<FriendRecord> friendDataList = FriendDBHelper.getFriends();
        // The callback is obtained now, before the asynchronous profile lookup, and this captured
        // instance is the one used for the reply when the lookup finishes.
        ResponseCallback responseCallback = getResponseCallback();
        List<FriendImpl> friendList = CollectionUtils.transform(friendDataList, new CollectionUtils.Transformer<FriendRecord, FriendImpl>() {
            @Override
            public FriendImpl transform(FriendRecord friendData) {
                return friendData.toV2Friend();
            }
        });
        // The reply is sent whether or not the lookup succeeded. The Boolean result is ignored, so
        // on failure the friends are returned without user profiles.
        fetchUserInfos(friendList, new Callbacks.Callback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // 通知out层
                replyWithFriends(responseCallback, friendList);
            }
        });
    }

    @Override
    public void getFriendByIds(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMFriend>> success, V2NIMFailureCallback failure) {
        if (CollectionUtils.isEmpty(accountIds)) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds isEmpty").reply();
            return;
        }
        // Rows come back in the database's order, so they are put back into the caller's order
        // below.
        List<FriendRecord> friendDataList = FriendDBHelper.queryFriendsBatch(accountIds);
        // 注意保序
        List<FriendImpl> friendList = CollectionUtils.convert(friendDataList, true, new CollectionUtils.Transformer<FriendRecord, FriendImpl>() {
            @Override
            public FriendImpl transform(FriendRecord friendData) {
                return friendData.toV2Friend();
            }
        });
        // Indexes friends by account id so that the next loop can rebuild the list in the order of
        // accountIds.
        Map<String, FriendImpl> accountIdFriendMap = new HashMap<>();
        for (FriendImpl friend : friendList) {
            accountIdFriendMap.put(friend.getAccountId(), friend);
        }
        friendList = new ArrayList<>();
        // Ids with no stored record are left out, and an id repeated in accountIds yields the same
        // friend object more than once. Example: input ["b","x","a","b"] with records for a and b
        // gives [b, a, b].
        for (String accountId : accountIds) {
            if (accountIdFriendMap.containsKey(accountId)) {
                friendList.add(accountIdFriendMap.get(accountId));
            }
        }
        // The callback and the rebuilt list are held in final locals because the anonymous
        // callback below can only capture effectively final variables.
        ResponseCallback finalPacketCallback = getResponseCallback();
        // 通知out层
        final List<FriendImpl> finalFriendList = friendList;
        fetchUserInfos(friendList, new Callbacks.Callback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                replyWithFriends(finalPacketCallback, finalFriendList);
            }
        });
    }

    @Override
    public void searchFriendByOption(V2NIMFriendSearchOption option, V2NIMSuccessCallback<List<V2NIMFriend>> success, V2NIMFailureCallback failure) {
        if (option == null) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "option == null").reply();
            return;
        }
        if (TextUtils.isEmpty(option.getKeyword())) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "getKeyword isEmpty: " + option).reply();
            return;
        }
        // At least one search field must be enabled; with both flags false the search has nothing
        // to match, so the call is rejected.
        if (!option.isSearchAccountId() && !option.isSearchAlias()) {
            getResponseCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "isSearchAccountId&isSearchAlias false: " + option).reply();
            return;
        }
        // The alias flag is passed before the account-id flag in this call.
        List<FriendRecord> friendDatas = FriendDBHelper.searchFriends(
                option.getKeyword(),
                option.isSearchAlias(),
                option.isSearchAccountId()
        );
        List<FriendImpl> friendList = CollectionUtils.transform(friendDatas, new CollectionUtils.Transformer<FriendRecord, FriendImpl>() {
            @Override
            public FriendImpl transform(FriendRecord friendData) {
                return friendData.toV2Friend();
            }
        });
        ResponseCallback finalPacketCallback = getResponseCallback();
        // As in getFriendList, the reply goes out once the profile lookup finishes, whatever its
        // outcome.
        fetchUserInfos(friendList, new Callbacks.Callback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // 通知out层
                replyWithFriends(finalPacketCallback, friendList);
            }
        });
    }

    /**
     * Attaches user profiles to the given friends in place, then calls fetchFinished exactly once.
     * It passes false for an empty input, an empty user list or a failed lookup, and true after
     * the profiles are set. The same FriendImpl objects that callers later reply with are mutated
     * here.
     */
    private static void fetchUserInfos(final List<FriendImpl> friendList, final Callbacks.Callback<Boolean> fetchFinished) {
        if (CollectionUtils.isEmpty(friendList)) {
            fetchFinished.onResult(false);
            return;
        }
        List<String> accountIds = CollectionUtils.transform(friendList, new CollectionUtils.Transformer<FriendImpl, String>() {
            @Override
            public String transform(FriendImpl friend) {
                return friend.getAccountId();
            }
        });
        // Friends are changed only inside the success callback, so nothing is modified when the
        // lookup fails.
        NIMClient.getService(V2NIMUserService.class).getUserList(accountIds, new V2NIMSuccessCallback<List<V2NIMUser>>() {
            @Override
            public void onSuccess(List<V2NIMUser> userList) {
                if (CollectionUtils.isEmpty(userList)) {
                    fetchFinished.onResult(false);
                    return;
                }
                // Users are keyed by account id. A friend whose id has no matching user gets
                // setUser(null).
                Map<String, V2NIMUser> accountIdUserMap = new HashMap<>();
                for (V2NIMUser user : userList) {
                    accountIdUserMap.put(user.getAccountId(), user);
                }
                for (FriendImpl friend : friendList) {
                    friend.setUser(accountIdUserMap.get(friend.getAccountId()));
                }
                fetchFinished.onResult(true);
            }
        }, new V2NIMFailureCallback() {
            @Override
            public void onFailure(V2NIMError error) {
                NimLogger.e("V2NIMFriendServiceRemote", "getUserList " + error);
                fetchFinished.onResult(false);
            }
        });
    }

    /**
     * Replies through the callback captured by the caller, not a fresh getResponseCallback(),
     * since this runs after the asynchronous lookup.
     */
    private void replyWithFriends(ResponseCallback packetCallback, List<FriendImpl> finalFriendList) {
        // The identity transform only turns List<FriendImpl> into List<V2NIMFriend>, because Java
        // generics do not let one list type be used as the other.
        List<V2NIMFriend> friends = CollectionUtils.transform(
                finalFriendList, new CollectionUtils.Transformer<FriendImpl, V2NIMFriend>() {
                    @Override
                    public V2NIMFriend transform(FriendImpl friend) {
                        return friend;
                    }
                }
        );
        packetCallback.setResult(friends).reply();
    }

    /**
     * Builds an add-friend application from a friend system message, or returns null when the
     * message carries no notification.
     */
    private static V2NIMFriendAddApplication toAddApplication(SystemMessage message) {
        // The attachment is cast to AddFriendNotify without a type check, so every AddFriend
        // message reaching here must carry that attachment type, or the cast throws.
        AddFriendNotify notify = (AddFriendNotify) message.getAttachObject();
        if (notify == null) return null;
        AddFriendNotify.Event event = notify.getEvent();
        V2NIMFriendAddApplicationStatus status = FriendStatusConverter.toApplicationStatus(message.getStatus());
        String from = message.getFromAccount();
        String to;
        String applicantAccountId;
        String recipientAccountId;
        // For both incoming events the to field is the current account and the sender is the
        // applicant.
        if (event == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT) {
            to = AccountHolder.getAccount();
            applicantAccountId = from;
            recipientAccountId = AccountHolder.getAccount();
        } else if (event == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
            to = AccountHolder.getAccount();
            // While a verification request is still pending or was a direct add, the sender is
            // also used as recipient. Once it has been handled otherwise, the current account
            // becomes the recipient.
            if (status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT
                    || status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_DIRECT_ADD) {
                recipientAccountId = from;
                applicantAccountId = from;
            } else {
                recipientAccountId = AccountHolder.getAccount();
                applicantAccountId = from;
            }
        } else {
            // Any event other than the two incoming ones is treated as sent by the current
            // account: self is the applicant, and the other party is both to and recipient.
            to = from;
            applicantAccountId = AccountHolder.getAccount();
            recipientAccountId = from;
        }
        // An application is unread only when its status is init and the message itself is unread.
        // For example, init with isUnread true gives read false, and any other status gives read
        // true whatever the message flag says.
        boolean read = status != V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT || !message.isUnread();
        // The message's time, server id and local message id are carried into the application
        // object alongside the resolved parties and status.
        return new FriendAddApplicationImpl(
                applicantAccountId, to, recipientAccountId, message.getContent(), status,
                message.getTime(), read, message.getMessageServerId(), message.getMessageId()
        );
    }
}
