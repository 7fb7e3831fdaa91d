/*
 * The IM server's collections (ImServer holds one): each account's saved items. Adding one with a
 * unique id the account already used gives back that one; a query takes a type (0: all), a time
 * range (0: open), an anchor it starts after, a direction (newest first unless ascending) and a limit,
 * and tells how many match in all.
 */
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCollectionOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMAddCollectionParams;
import com.netease.nimlib.v2.message.impl.CollectionListResultImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both methods lock on the ImServer and require the caller to be logged in there. Collection ids
 * count up across all accounts. Create times are kept strictly increasing: two items added in the
 * same millisecond t get t and t+1. If the anchor is not among the matches, the page is empty,
 * while the total still counts every match.
 */
public final class CollectionStore {
    private final ImServer server;
    private final Map<String, List<V2NIMCollection>> collections = new HashMap<>();
    private long lastId;
    private long lastTime;

    CollectionStore(ImServer server) {
        this.server = server;
    }

    public V2NIMCollection add(String caller, V2NIMAddCollectionParams params) throws ImServer.Failure {
        synchronized (server) {
            server.session(caller, "addCollection");
            List<V2NIMCollection> list = collections.computeIfAbsent(caller, k -> new ArrayList<>());
            for (V2NIMCollection c : list) {
                if (params.getUniqueId() != null && params.getUniqueId().equals(c.getUniqueId())) return c;
            }
            lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
            V2NIMCollection added = new V2NIMCollection(String.valueOf(++lastId), params.getCollectionType(), params.getCollectionData(),
                    params.getServerExtension(), params.getUniqueId(), lastTime);
            list.add(added);
            server.note(caller, "addCollection", V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            return added;
        }
    }

    public CollectionListResultImpl list(String caller, V2NIMCollectionOption option) throws ImServer.Failure {
        synchronized (server) {
            server.session(caller, "getCollectionList");
            boolean asc = option.getDirection() == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC;
            long end = option.getEndTime() > 0 ? option.getEndTime() : Long.MAX_VALUE;
            List<V2NIMCollection> matching = new ArrayList<>();
            for (V2NIMCollection c : collections.getOrDefault(caller, Collections.emptyList())) {
                if ((option.getCollectionType() == 0 || c.getCollectionType() == option.getCollectionType())
                        && c.getCreateTime() >= option.getBeginTime() && c.getCreateTime() <= end) matching.add(c);
            }
            if (!asc) Collections.reverse(matching);
            List<V2NIMCollection> page = new ArrayList<>();
            boolean started = option.getAnchorCollection() == null;
            for (V2NIMCollection c : matching) {
                if (started && page.size() < option.getLimit()) page.add(c);
                if (!started) started = c.getCollectionId().equals(option.getAnchorCollection().getCollectionId());
            }
            return new CollectionListResultImpl(matching.size(), page);
        }
    }
}
