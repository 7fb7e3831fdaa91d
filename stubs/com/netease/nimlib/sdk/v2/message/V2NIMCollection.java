/*
 * Stands in for the NetEase IM SDK's V2 collection (a saved item of the account): its id, type,
 * data, server extension, unique id and times, as the IM server keeps it (CollectionStore).
 */
package com.netease.nimlib.sdk.v2.message;

public class V2NIMCollection {
    private final String collectionId;
    private final int collectionType;
    private final String collectionData;
    private final String serverExtension;
    private final String uniqueId;
    private final long createTime;

    public V2NIMCollection(String collectionId, int collectionType, String collectionData, String serverExtension, String uniqueId, long createTime) {
        this.collectionId = collectionId;
        this.collectionType = collectionType;
        this.collectionData = collectionData;
        this.serverExtension = serverExtension;
        this.uniqueId = uniqueId;
        this.createTime = createTime;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public String getCollectionData() {
        return collectionData;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return createTime;
    }
}
