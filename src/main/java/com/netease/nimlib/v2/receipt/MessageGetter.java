/*
 * Fetches a page of messages for one conversation and returns them as V2NIMMessage lists through a
 * ResponseCallback. getMessageList first validates the V2NIMMessageListOption with checkOption,
 * then turns it into a MessageQueryOption with toQueryOption. It then routes the query to the
 * local database, the in-memory SessionCache or the server through SessionEventTask. The route
 * depends on the local-only flag, the QueryMode from PushClient options, the direction, the time
 * bounds and how much the cache covers. A single lazily created instance is shared, and it keeps
 * no per-call state.
 */
package com.netease.nimlib.v2.receipt;

import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.push.PushClient;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.GetMessageDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.QueryMode;
import com.netease.nimlib.session.query.MessageQueryOption;
import com.netease.nimlib.session.query.SessionCache;
import com.netease.nimlib.session.query.SessionEventTask;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.check.ParamChecker;
import com.netease.nimlib.v2.k.message.MessageImpl;
import com.netease.nimlib.v2.msg.common.ConversationTypeConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MessageGetter {
    /**
     * volatile is required for the double-checked locking below, so that other threads never
     * observe a partly constructed instance.
     */
    private static volatile MessageGetter instance;

    private MessageGetter() {

    }

    public static MessageGetter getInstance() {
        // The unsynchronized check avoids locking once the instance exists. The second check
        // inside the lock stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (MessageGetter.class) {
                if (instance == null) {
                    instance = new MessageGetter();
                }
            }
        }
        return instance;
    }

    /**
     * 1. 必要参数空检查
     * 2. 数据一致性检查。
     *    选项参数：会话ID + 开始 + 结束 + 数量 + 根据类型过滤
     *    锚点消息：会话ID + 客户端消息ID + 创建时间
     *    a. 开始大于0且方向为正序时，需开始等于锚点消息时间
     *    b. 结束大于0且方向为倒序或为空时，需结束等于锚点消息时间
     * @param callback 回调
     * @param option 查询选项
     * @return true表示可以继续执行。false表示不可再继续执行。
     */
    private boolean checkOption(ResponseCallback callback, V2NIMMessageListOption option) {
        // Every failure below dispatches the error on the callback itself and returns false, so
        // the caller must stop without dispatching again. The callback must therefore be non-null
        // here.
        if (option == null) {
            callback.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid option: null").reply();
            return false;
        }
        String conversationId = option.getConversationId();
        if (conversationId == null || !V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            callback.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid conversationId: " + conversationId).reply();
            return false;
        }
        List<V2NIMMessageType> messageTypes = option.getMessageTypes();
        // A null or empty type list passes this check and means no type filter. A list containing
        // a null entry is rejected because toMsgTypeEnum would map that entry to null.
        if (CollectionUtils.isNotEmpty(messageTypes) && messageTypes.contains(null)) {
            callback.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid messageType: null").reply();
            return false;
        }
        if (option.getBeginTime() < 0) {
            callback.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid beginTime: " + option.getBeginTime()).reply();
            return false;
        }
        if (option.getEndTime() < 0) {
            callback.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid endTime" + option.getEndTime()).reply();
            return false;
        }
        // An endTime of 0 means the range has no upper bound, so the order check applies only when
        // endTime is positive. For example, begin 100 with end 50 is rejected, while begin 100
        // with end 0 passes.
        if (option.getEndTime() > 0 && option.getBeginTime() > option.getEndTime()) {
            callback.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "beginTime larger than endTime. beginTime: " + option.getBeginTime() + " endTime: " + option.getEndTime()).reply();
            return false;
        }
        int limit = option.getLimit();
        if (limit <= 0) {
            callback.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid limit: " + limit).reply();
            return false;
        }
        V2NIMMessage anchorMessage = option.getAnchorMessage();
        if (anchorMessage != null) {
            if (!ParamChecker.checkMessage(callback, anchorMessage)) {
                return false;
            }
            // The cast requires the anchor to be a MessageImpl. Its conversation ID, client ID and
            // create time are then compared against the option.
            MessageImpl anchorMessageImpl = (MessageImpl) anchorMessage;
            String anchorConversationId = anchorMessageImpl.getConversationId();
            if (!conversationId.equals(anchorConversationId)) {
                callback.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationId of anchorMessage must be the same with conversationId. conversationId of anchorMessage: " + anchorConversationId + ", conversationId: " + conversationId).reply();
                return false;
            }
            String clientId = anchorMessageImpl.getMessageClientId();
            if (clientId == null || clientId.isEmpty()) {
                callback.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid clientId: " + clientId).reply();
                return false;
            }
            long createTime = anchorMessageImpl.getCreateTime();
            V2NIMMessageQueryDirection direction = option.getDirection();
            // For an ascending query with an explicit begin time, the anchor must sit exactly at
            // that time. For example, begin 1000 with an anchor created at 1000 passes, and an
            // anchor created at 999 fails.
            if (option.getBeginTime() > 0 && direction == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC) {
                if (createTime != option.getBeginTime()) {
                    callback.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "time of anchorMessage is not equal to beginTime. anchor time: " + createTime + ", beginTime: " + option.getBeginTime()).reply();
                    return false;
                }
            }
            // A null direction is treated like descending here, matching toQueryOption, which maps
            // both to FORWARD. The anchor must then sit exactly at the end time.
            if (option.getEndTime() > 0 && (direction == null || direction == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC)) {
                if (createTime != option.getEndTime()) {
                    callback.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "time of anchorMessage is not equal to endTime. anchor time: " + createTime + ", endTime: " + option.getEndTime()).reply();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Answers from the narrowest source that can satisfy the request. A local-only query reads the
     * database. REMOTE_ONLY mode always asks the server. Otherwise the cache is used when it holds
     * at least limit messages or covers the requested range, and the server is asked when it does
     * not.
     */
    public void getMessageList(ResponseCallback callback, V2NIMMessageListOption option) {
        if (!checkOption(callback, option)) {
            return;
        }
        MessageQueryOption queryOption = toQueryOption(option);
        // toQueryOption returns null when the conversation ID cannot be split into a target ID and
        // a v1 session type.
        if (queryOption == null) {
            callback.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid option").reply();
            return;
        }
        String targetId = queryOption.getSessionId();
        SessionTypeEnum sessionType = queryOption.getSessionType();
        long startTime = queryOption.getFromTime();
        long endTime = queryOption.getToTime();
        final int limit = queryOption.getLimit();
        GetMessageDirectionEnum direction = queryOption.getDirection();
        // toQueryOption always sets a direction, mapping ascending to BACKWARD and everything else
        // to FORWARD. This default only guards a null value.
        if (direction == null) {
            direction = GetMessageDirectionEnum.FORWARD;
        }
        // 单独查询本地
        if (queryOption.isOnlyQueryLocal()) {
            // A local-only query skips QueryMode and the cache entirely, and dispatches whatever
            // the local query returns, even an empty list.
            ArrayList<IMMessage> msgList = SessionEventTask.getInstance().queryLocal(queryOption);
            callback.setResult(toMsgs(msgList)).reply();
            return;
        }
        switch (QueryMode.of(PushClient.getOptions())) {
            case REMOTE_ONLY:
                SessionEventTask.getInstance().queryRemote(queryOption, callback, true);
                break;
            default:
                boolean syncRemote = true;
                // FORWARD with endTime 0 (no explicit end and no anchor time) asks for the newest
                // messages, which the local query can answer unless strict mode is set. A
                // non-empty local result is dispatched at once and ends this call.
                if (!queryOption.isStrictMode() && direction == GetMessageDirectionEnum.FORWARD && endTime == 0) {
                    // 结束时间为0，直接从本地按时间戳倒序获取最近消息
                    ArrayList<IMMessage> localMsgList = SessionEventTask.getInstance().queryLocal(queryOption);
                    if (CollectionUtils.isNotEmpty(localMsgList)) {
                        callback.setResult(toMsgs(localMsgList)).reply();
                        // 不需要从服务器查询最近消息了
                        syncRemote = false;
                        return;
                    }
                } else if (direction == GetMessageDirectionEnum.BACKWARD && startTime <= 0) {
                    SessionEventTask.getInstance().queryRemote(queryOption, callback, true);
                    return;
                }
                // Final copies let the asynchronous last-message callback capture these values.
                final String finalTarget = targetId;
                final boolean finalSyncRemote = syncRemote;
                final MessageQueryOption finalQueryOption = queryOption;
                SessionCache cache = SessionEventTask.getInstance().getCache(queryOption);
                if (cache == null) {
                    // When no cache exists, the session's last message may be loaded first. Once
                    // it arrives, the freshly created session cache is queried inside the
                    // callback.
                    if (SessionEventTask.getInstance().needLoadLastMessage(queryOption)) {
                        SessionEventTask.getInstance().loadLastMessage(targetId, sessionType, lastMessage -> {
                            if (lastMessage == null) {
                                NimLogger.info("V2MessageGetter", "on getLastMessage calllback, lastMessage: null");
                                // Without a last message there is nothing to seed the cache, so
                                // the query goes to the server.
                                SessionEventTask.getInstance().queryRemote(finalQueryOption, callback, finalSyncRemote);
                                return null;
                            } else {
                                String uuid = lastMessage.getUuid();
                                long serverId = lastMessage.getServerId();
                                long time = lastMessage.getTime();
                                String content = lastMessage.getContent();
                                StringBuilder sb = new StringBuilder();
                                sb.append("on getLastMessage calllback, lastMessage: (");
                                sb.append("uuid: ");
                                sb.append(uuid);
                                sb.append(", ");
                                sb.append("serverId: ");
                                sb.append(serverId);
                                sb.append(", ");
                                sb.append("time: ");
                                sb.append(time);
                                sb.append(", ");
                                sb.append("content: ");
                                sb.append(content);
                                sb.append(")");
                                NimLogger.info("V2MessageGetter", sb.toString());
                            }
                            // The cache is re-read after loading the last message. The cached list
                            // is returned only if it already holds at least limit messages. For
                            // example, with limit 20 and 12 cached messages, the server is
                            // queried.
                            SessionCache newCache = SessionEventTask.getInstance().getSessionCache(finalTarget, sessionType);
                            List<V2NIMMessage> msgList = toMsgs(SessionEventTask.getInstance().queryFromCache(finalQueryOption, newCache));
                            if (CollectionUtils.size(msgList) >= limit) {
                                if (callback != null) {
                                    callback.setResult(msgList).reply();
                                }
                            } else {
                                SessionEventTask.getInstance().queryRemote(finalQueryOption, callback, finalSyncRemote);
                            }
                            return null;
                        });
                    } else {
                        SessionEventTask.getInstance().queryRemote(queryOption, callback, syncRemote);
                    }
                    return;
                }
                // With an existing cache, a short result is still final when cache.covers(key)
                // reports that the cache spans the requested range. For example, 5 cached messages
                // with limit 20 are returned locally if the range is covered, and fetched remotely
                // if it is not.
                ArrayList<IMMessage> localMsgList = SessionEventTask.getInstance().queryFromCache(queryOption, cache);
                SessionCache key = SessionCache.of(queryOption);
                if (CollectionUtils.size(localMsgList) < limit && !cache.covers(key)) {
                    // 本地消息条数不足，从服务器查询
                    SessionEventTask.getInstance().queryRemote(queryOption, callback, syncRemote);
                } else {
                    if (callback != null) {
                        callback.setResult(toMsgs(localMsgList)).reply();
                    }
                }
        }
    }

    /**
     * Maps the V2 option onto a v1 MessageQueryOption. It takes the target ID and v1 session type
     * from the conversation ID, the client ID, server ID and create time from the anchor, the
     * direction as BACKWARD or FORWARD, and the types as MsgTypeEnum values.
     */
    private MessageQueryOption toQueryOption(V2NIMMessageListOption request) {
        if (request == null) {
            return null;
        }
        String conversationId = request.getConversationId();
        String id = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        SessionTypeEnum sessionTypeEnum = V2NIMConversationIdUtil.sessionTypeV1(V2NIMConversationIdUtil.conversationType(conversationId));
        if (id == null || sessionTypeEnum == null) {
            return null;
        }
        V2NIMMessage anchorMessage = request.getAnchorMessage();
        long time = 0;
        String clientId = null;
        long serverId = 0;
        // An anchor that is not a MessageImpl is ignored, leaving time 0, clientId null and
        // serverId 0, so no anchor bound is applied.
        if (anchorMessage != null && anchorMessage instanceof MessageImpl) {
            MessageImpl anchorMessageImpl = (MessageImpl) anchorMessage;
            clientId = anchorMessageImpl.getMessageClientId();
            serverId = anchorMessageImpl.getServerIdV1();
            time = anchorMessage.getCreateTime();
        }
        V2NIMMessageQueryDirection direction = request.getDirection();
        GetMessageDirectionEnum svrDirection = direction == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC ? GetMessageDirectionEnum.BACKWARD : GetMessageDirectionEnum.FORWARD;
        List<MsgTypeEnum> typeList = CollectionUtils.transform(request.getMessageTypes(), MessageGetter::toMsgTypeEnum);
        long beginTime = request.getBeginTime();
        // For example, an ascending query with beginTime 0 and an anchor created at 5000 gets
        // beginTime 5000. Without an anchor it stays 0. Math.max clamps a negative anchor time to
        // 0.
        if (beginTime == 0 && svrDirection == GetMessageDirectionEnum.BACKWARD) {
            // 正序且未指定开始时间时，以锚点消息时间为开始时间
            beginTime = Math.max(0, time);
        }
        long endTime = request.getEndTime();
        if (endTime == 0 && svrDirection != GetMessageDirectionEnum.BACKWARD) {
            // 倒序且未指定结束时间时，以锚点消息时间为结束时间
            endTime = Math.max(0, time);
        }
        boolean onlyQueryLocal = request.isOnlyQueryLocal();
        // Results are marked for saving to the database only in strict mode, and never for a
        // local-only query.
        boolean saveToDB = !onlyQueryLocal && request.isStrictMode();
        return new MessageQueryOption(
                id,
                sessionTypeEnum,
                beginTime,
                endTime,
                serverId,
                clientId,
                request.getLimit(),
                svrDirection,
                typeList,
                saveToDB,
                onlyQueryLocal,
                true
        );
    }

    /**
     * A null type maps to null. checkOption rejects null entries before this method is reached.
     */
    private static MsgTypeEnum toMsgTypeEnum(V2NIMMessageType type) {
        if (type == null) {
            return null;
        }
        return MsgTypeEnum.typeOfValue(type.getValue());
    }

    private List<V2NIMMessage> toMsgs(Collection<? extends IMMessage> msgs) {
        // Each element is converted with toV2NIMMessage, which yields null for anything other than
        // an IMMessageImpl.
        return CollectionUtils.transform(msgs, true, MessageGetter::toV2NIMMessage);
    }

    private static V2NIMMessage toV2NIMMessage(IMMessage message) {
        // Only IMMessageImpl instances can be converted by ConversationTypeConverter, so any other
        // IMMessage gives null.
        if (!(message instanceof IMMessageImpl)) {
            return null;
        }
        IMMessageImpl imMessage = (IMMessageImpl) message;
        return ConversationTypeConverter.convert(imMessage);
    }
}
