/*
 * Stands in for the NetEase IM SDK's message-history worker that MessageGetter routes to. The
 * stand-in's device keeps no message store and no session cache: the local query finds nothing,
 * there is no cache and no last message to load, and the remote query asks the IM server for the
 * conversation's history and answers the call with one page of it (time range, anchor left out,
 * message types, direction, limit).
 */
package com.netease.nimlib.session.query;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.GetMessageDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.k.message.MessageImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public final class SessionEventTask {
    private static final SessionEventTask instance = new SessionEventTask();

    public static SessionEventTask getInstance() {
        return instance;
    }

    public ArrayList<IMMessage> queryLocal(MessageQueryOption option) {
        return new ArrayList<>();
    }

    public SessionCache getCache(MessageQueryOption option) {
        return null;
    }

    public SessionCache getSessionCache(String sessionId, SessionTypeEnum sessionType) {
        return null;
    }

    public ArrayList<IMMessage> queryFromCache(MessageQueryOption option, SessionCache cache) {
        return new ArrayList<>();
    }

    public boolean needLoadLastMessage(MessageQueryOption option) {
        return false;
    }

    /** Hands the session's last stored message (none here) to onLoaded. */
    public void loadLastMessage(String sessionId, SessionTypeEnum sessionType, Function<IMMessage, Void> onLoaded) {
        onLoaded.apply(null);
    }

    /** One page of the conversation's history from the IM server, as the call's result. */
    public void queryRemote(MessageQueryOption option, ResponseCallback callback, boolean syncRemote) {
        String account = AccountHolder.getAccount();
        if (account == null) {
            callback.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), "not logged in").reply();
            return;
        }
        if (option.getSessionType() != SessionTypeEnum.P2P) {
            callback.setResult(new ArrayList<V2NIMMessage>()).reply();
            return;
        }
        List<Integer> types = CollectionUtils.transform(option.getMsgTypes(), MsgTypeEnum::getValue);
        List<V2NIMMessage> page = new ArrayList<>();
        for (MessageImpl message : ImServer.get().history(account, option.getSessionId())) {
            long time = message.getCreateTime();
            boolean anchor = message.getMessageClientId() != null && message.getMessageClientId().equals(option.getAnchorClientId())
                    || (option.getAnchorServerId() != 0 && message.getServerIdV1() == option.getAnchorServerId());
            if (anchor || time < option.getFromTime() || (option.getToTime() > 0 && time > option.getToTime())) continue;
            if (!types.isEmpty() && !types.contains(message.getMessageType().getValue())) continue;
            page.add(message);
        }
        boolean newestFirst = option.getDirection() != GetMessageDirectionEnum.BACKWARD;
        if (newestFirst) Collections.reverse(page);
        callback.setResult(new ArrayList<>(page.subList(0, Math.min(option.getLimit(), page.size())))).reply();
    }
}
