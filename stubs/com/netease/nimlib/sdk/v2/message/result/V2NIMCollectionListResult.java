/*
 * Stands in for the NetEase IM SDK's V2 page of collections with the total count of those the query matches.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMCollection;

import java.util.List;

public interface V2NIMCollectionListResult {
    List<V2NIMCollection> getCollectionList();

    int getTotalCount();
}
