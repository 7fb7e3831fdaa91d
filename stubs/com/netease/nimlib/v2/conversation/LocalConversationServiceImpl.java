/*
 * Stands in for the NetEase IM SDK's V2 local conversation service: the conversations this device
 * keeps (the first commit's LocalConversationImpl, in the cache its LocalConversationNotificationCenter
 * fills), made from the IM server's conversations of the account logged in as the session syncs and
 * they change, and handed out a page at a time, those stuck to the top first, then the latest first;
 * their unread count as a V2NIMLocalConversationFilter selects them.
 */
package com.netease.nimlib.v2.conversation;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationListener;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationService;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.session.RecentSession;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.cache.StickTopCache;
import com.netease.nimlib.v2.conversation.cache.b;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.conversation.impl.LocalConversationResultImpl;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;
import com.netease.nimlib.v2.service.V2BaseService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds each conversation's stick-top entry and each deleted conversation's id as a P2P
 * conversation id from the server's target id, so this stub covers one-to-one conversations only,
 * while the SDK's local conversation service also keeps team and super-team conversations.
 */
public final class LocalConversationServiceImpl extends V2BaseService implements V2NIMLocalConversationService {
    private static final LocalConversationServiceImpl instance = new LocalConversationServiceImpl();

    private LocalConversationServiceImpl() {
    }

    public static LocalConversationServiceImpl get() {
        return instance;
    }

    @Override
    public void getConversationList(long offset, int limit, V2NIMSuccessCallback<V2NIMLocalConversationResult> success,
                                    V2NIMFailureCallback failure) {
        if (offset < 0 || limit <= 0) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "offset " + offset + ", limit " + limit).reply();
            return;
        }
        List<V2NIMLocalConversation> all = b.a().all();
        all.sort(Comparator.comparing((V2NIMLocalConversation c) -> !c.isStickTop()).thenComparing(c -> -c.getSortOrder()));
        int from = (int) Math.min(offset, all.size());
        int to = (int) Math.min(offset + limit, all.size());
        LocalConversationResultImpl result = new LocalConversationResultImpl();
        result.setConversationList(new ArrayList<>(all.subList(from, to)));
        result.setOffset(to);
        result.setFinished(to >= all.size());
        transaction().setResult(result).reply();
    }

    @Override
    public void getUnreadCountByFilter(V2NIMLocalConversationFilter filter, V2NIMSuccessCallback<Integer> success,
                                       V2NIMFailureCallback failure) {
        if (filter == null) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "filter is null").reply();
            return;
        }
        int unread = 0;
        for (V2NIMLocalConversation conversation : b.a().all()) {
            boolean typed = CollectionUtils.isEmpty(filter.getConversationTypeSet()) || filter.getConversationTypeSet().contains(conversation.getType());
            if (typed && !(filter.isIgnoreMuted() && conversation.isMute())) unread += conversation.getUnreadCount();
        }
        transaction().setResult(unread).reply();
    }

    @Override
    public void addConversationListener(V2NIMLocalConversationListener listener) {
        LocalConversationNotificationCenter.addListener(listener);
    }

    @Override
    public void removeConversationListener(V2NIMLocalConversationListener listener) {
        LocalConversationNotificationCenter.removeListener(listener);
    }

    /** The session of account synced: the cache starts over with the server's conversations. */
    public void synced(String account, int totalUnread) {
        b.a().clear();
        LocalConversationNotificationCenter.dispatchSyncStarted();
        List<V2NIMLocalConversation> list = new ArrayList<>();
        try {
            for (ImServer.Conversation conversation : ImServer.get().getConversations(account)) list.add(convert(conversation));
        } catch (ImServer.Failure e) {
            // the session ended meanwhile: nothing to keep
        }
        LocalConversationNotificationCenter.dispatchConversationChanged(list);
        LocalConversationNotificationCenter.dispatchSyncFinished();
        LocalConversationNotificationCenter.dispatchTotalUnreadCountChanged(totalUnread);
    }

    public void changed(ImServer.Conversation conversation, boolean created, int totalUnread) {
        LocalConversationImpl local = convert(conversation);
        if (created) {
            LocalConversationNotificationCenter.dispatchConversationCreated(local);
        } else {
            LocalConversationNotificationCenter.dispatchConversationChanged(Collections.singletonList(local));
        }
        LocalConversationNotificationCenter.dispatchTotalUnreadCountChanged(totalUnread);
    }

    public void deleted(String targetId, int totalUnread) {
        LocalConversationNotificationCenter.dispatchConversationDeleted(Collections.singletonList(V2NIMConversationIdUtil.p2pConversationId(targetId)));
        LocalConversationNotificationCenter.dispatchTotalUnreadCountChanged(totalUnread);
    }

    private static LocalConversationImpl convert(ImServer.Conversation conversation) {
        RecentSession session = new RecentSession(conversation);
        StickTopCache.getInstance().setStickTop(V2NIMConversationIdUtil.p2pConversationId(conversation.targetId), conversation.stickTop);
        LocalConversationImpl local = conversation.lastMessage == null ? new LocalConversationImpl(session)
                : new LocalConversationImpl(session, conversation.lastMessage);
        local.setMute(conversation.mute);
        return local;
    }
}
