/*
 * Holds one page of collections together with a total count, and the getters return both as given.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.result.V2NIMCollectionListResult;

import java.util.List;

public class CollectionListResultImpl implements V2NIMCollectionListResult {
    private final long totalCount;
    private final List<V2NIMCollection> collectionList;

    public CollectionListResultImpl(long totalCount, List<V2NIMCollection> collectionList) {
        this.totalCount = totalCount;
        this.collectionList = collectionList;
    }

    @Override
    public List<V2NIMCollection> getCollectionList() {
        return collectionList;
    }

    /**
     * The stored long is narrowed to int, which keeps only the low 32 bits, so a total of
     * 4294967301 (2^32 + 5) would come back as 5.
     */
    @Override
    public int getTotalCount() {
        return (int) totalCount;
    }

    @Override
    public String toString() {
        return "V2NIMCollectionListResultImpl{" +
                "totalCount=" + totalCount +
                ", collectionList=" + collectionList +
                '}';
    }
}
