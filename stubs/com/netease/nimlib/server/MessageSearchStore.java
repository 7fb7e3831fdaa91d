/*
 * The IM server's message searches and threads (ImServer holds one), over the P2P and team messages
 * an account sent or was sent, each as that account sees it. A search by keyword, time, target,
 * sender and type gives a list (newest or oldest first; at most messageLimit, or grouped as at most
 * conversationLimit conversations of messageLimit each) or, by keywords any or all, a page newest
 * first whose token is the time of its last hit. A thread is a root message and the replies whose
 * thread root it is.
 */
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;
import com.netease.nimlib.sdk.v2.message.option.V2NIMThreadMessageListOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchParams;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.k.message.MessageImpl;
import com.netease.nimlib.v2.k.message.MessageReferImpl;
import com.netease.nimlib.v2.message.impl.MessageSearchResultImpl;
import com.netease.nimlib.v2.message.impl.ThreadMessageListResultImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MessageSearchStore {
    private final ImServer server;

    MessageSearchStore(ImServer server) {
        this.server = server;
    }

    /** The messages account sent or was sent, oldest first, as it sees them. */
    private List<MessageImpl> seenBy(String account) {
        List<MessageImpl> list = new ArrayList<>();
        for (MessageImpl message : server.messages) {
            if (account.equals(message.getSenderId())) list.add(message.copy());
            if (account.equals(message.getReceiverId()) && !account.equals(message.getSenderId())) {
                MessageImpl seen = message.copy();
                seen.setConversationTargetId(message.getSenderId());
                list.add(seen);
            }
        }
        list.addAll(server.teamMessages.seenBy(account));
        list.sort(Comparator.comparingLong(MessageImpl::getCreateTime));
        return list;
    }

    public List<MessageImpl> search(String caller, V2NIMMessageSearchParams params) throws ImServer.Failure {
        synchronized (server) {
            server.session(caller, "searchCloudMessages");
            long end = params.getEndTime() > 0 ? params.getEndTime() : Long.MAX_VALUE;
            boolean anyTarget = CollectionUtils.isEmpty(params.getP2pAccountIds()) && CollectionUtils.isEmpty(params.getTeamIds());
            List<MessageImpl> hits = new ArrayList<>();
            for (MessageImpl m : seenBy(caller)) {
                boolean p2p = m.getConversationType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P;
                List<String> targets = p2p ? params.getP2pAccountIds() : params.getTeamIds();
                if (m.getText() != null && m.getText().contains(params.getKeyword())
                        && m.getCreateTime() >= params.getBeginTime() && m.getCreateTime() <= end
                        && (anyTarget || (targets != null && targets.contains(m.getSessionId())))
                        && kinds(m, params.getSenderAccountIds(), params.getMessageTypes(), params.getMessageSubtypes())) hits.add(m);
            }
            if (params.getSortOrder() != V2NIMSortOrder.V2NIM_SORT_ORDER_ASC) Collections.reverse(hits);
            Map<String, Integer> perConversation = new LinkedHashMap<>();
            List<MessageImpl> kept = new ArrayList<>();
            for (MessageImpl m : hits) {
                String id = params.getConversationLimit() > 0 ? m.getConversationId() : "";
                Integer n = perConversation.get(id);
                if (n == null && perConversation.size() >= Math.max(1, params.getConversationLimit())) continue;
                n = n == null ? 0 : n;
                if (n < params.getMessageLimit()) {
                    kept.add(m);
                    perConversation.put(id, n + 1);
                }
            }
            server.note(caller, "searchCloudMessages", V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            return kept;
        }
    }

    public MessageSearchResultImpl searchEx(String caller, V2NIMMessageSearchExParams params) throws ImServer.Failure {
        synchronized (server) {
            server.session(caller, "searchCloudMessagesEx");
            long start = params.getSearchStartTime() > 0 ? params.getSearchStartTime() : System.currentTimeMillis();
            long from = params.getSearchTimePeriod() > 0 ? start - params.getSearchTimePeriod() : 0;
            long upper = params.getSearchStartTime() > 0 ? start : Long.MAX_VALUE;
            if (params.getPageToken() != null && !params.getPageToken().isEmpty()) upper = Math.min(upper, Long.parseLong(params.getPageToken()) - 1);
            List<MessageImpl> all = seenBy(caller);
            Collections.reverse(all);
            List<MessageImpl> hits = new ArrayList<>();
            for (MessageImpl m : all) {
                if (hits.size() > params.getLimit()) break;
                if (m.getCreateTime() >= from && m.getCreateTime() <= upper
                        && (params.getConversationId() == null || params.getConversationId().equals(m.getConversationId()))
                        && keywords(m.getText(), params.getKeywordList(), params.getKeywordMatchType())
                        && kinds(m, params.getSenderAccountIds(), params.getMessageTypes(), params.getMessageSubtypes())) hits.add(m);
            }
            boolean more = hits.size() > params.getLimit();
            if (more) hits = hits.subList(0, params.getLimit());
            Map<String, List<V2NIMMessage>> byConversation = new LinkedHashMap<>();
            for (MessageImpl m : hits) byConversation.computeIfAbsent(m.getConversationId(), k -> new ArrayList<>()).add(m);
            List<MessageSearchResultImpl.MessageSearchItemImpl> items = new ArrayList<>();
            for (Map.Entry<String, List<V2NIMMessage>> e : byConversation.entrySet()) {
                items.add(new MessageSearchResultImpl.MessageSearchItemImpl(e.getKey(), e.getValue(), e.getValue().size()));
            }
            String token = more ? String.valueOf(hits.get(hits.size() - 1).getCreateTime()) : null;
            server.note(caller, "searchCloudMessagesEx", V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            return new MessageSearchResultImpl(hits.size(), items, token, more);
        }
    }

    /** The thread of the caller's message root: its replies in the option's time range and direction, up to its limit. */
    public ThreadMessageListResultImpl thread(String caller, long rootServerId, V2NIMThreadMessageListOption option) throws ImServer.Failure {
        synchronized (server) {
            String what = "getThreadMessageList " + rootServerId;
            server.session(caller, what);
            MessageImpl root = null;
            List<MessageImpl> replies = new ArrayList<>();
            for (MessageImpl m : seenBy(caller)) {
                if (m.getServerIdV1() == rootServerId) root = m;
                MessageReferImpl threadRoot = (MessageReferImpl) m.getThreadRoot();
                if (threadRoot != null && threadRoot.getServerId() == rootServerId) replies.add(m);
            }
            if (root == null) throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "no such message");
            long latest = replies.isEmpty() ? 0 : replies.get(replies.size() - 1).getCreateTime();
            long end = option.getEndTime() > 0 ? option.getEndTime() : Long.MAX_VALUE;
            List<V2NIMMessage> page = new ArrayList<>();
            if (option.getDirection() != V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC) Collections.reverse(replies);
            for (MessageImpl m : replies) {
                if (page.size() < option.getLimit() && m.getCreateTime() >= option.getBeginTime() && m.getCreateTime() <= end
                        && !m.getMessageServerId().equals(option.getExcludeMessageServerId())) page.add(m);
            }
            server.note(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            return new ThreadMessageListResultImpl(root, latest, replies.size(), page);
        }
    }

    /** Whether the sender, type and subtype are among those asked for (none asked: any). */
    private static boolean kinds(MessageImpl m, List<String> senders, List<?> types, List<Integer> subtypes) {
        return (CollectionUtils.isEmpty(senders) || senders.contains(m.getSenderId()))
                && (CollectionUtils.isEmpty(types) || types.contains(m.getMessageType()))
                && (CollectionUtils.isEmpty(subtypes) || subtypes.contains(m.getSubType()));
    }

    /** Whether text holds any (OR) or all (AND) of the keywords; no keywords: any text. */
    private static boolean keywords(String text, List<String> keywords, V2NIMSearchKeywordMathType match) {
        if (CollectionUtils.isEmpty(keywords)) return true;
        if (text == null) return false;
        boolean all = match == V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_AND;
        for (String keyword : keywords) {
            if (text.contains(keyword) != all) return !all;
        }
        return all;
    }
}
