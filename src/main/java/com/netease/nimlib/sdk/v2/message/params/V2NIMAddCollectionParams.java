/*
 * Describes one collection to add: its type and content, plus an optional server extension and a
 * unique id chosen by the caller. The builder requires the type and content up front and lets the
 * two optional fields be set afterwards. build() passes all four values to the private
 * constructor. The resulting object has only final fields and getters, so its values stay fixed.
 */
package com.netease.nimlib.sdk.v2.message.params;

/**
 * 添加一个收藏时所需要的参数
 */
public class V2NIMAddCollectionParams {

    /**
     * 收藏的类型
     */
    private final int collectionType;

    /**
     * 收藏的内容
     */
    private final String collectionData;

    /**
     * 收藏扩展字段
     */
    private final String serverExtension;

    /**
     * 由开发者指定，该收藏的唯一标识
     */
    private final String uniqueId;

    public String getCollectionData() {
        return collectionData;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String toString() {
        return "V2NIMAddCollectionParams{" +
                "collectionType=" + collectionType +
                ", collectionData='" + collectionData + '\'' +
                ", serverExtension='" + serverExtension + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                '}';
    }

    /**
     * Private default with type 0, an empty-string content, and a null extension and unique id.
     */
    private V2NIMAddCollectionParams() {
        this(
                0,
                "",
                null,
                null
        );
    }

    /**
     * Stores the values without checks, so a null collectionData passed to builder(...) stays null
     * rather than becoming the default constructor's empty string.
     */
    private V2NIMAddCollectionParams(
            int collectionType,
            String collectionData,
            String serverExtension,
            String uniqueId
    ) {
        this.collectionType = collectionType;
        this.collectionData = collectionData;
        this.serverExtension = serverExtension;
        this.uniqueId = uniqueId;
    }


    /**
     * Type and data are final in the builder and fixed by builder(...). Only the extension and the
     * unique id can be changed before build().
     */
    public static final class V2NIMAddCollectionParamsBuilder {
        private final int collectionType;

        private final String collectionData;

        private String serverExtension;

        private String uniqueId;

        private V2NIMAddCollectionParamsBuilder(int collectionType, String collectionData) {
            this.collectionType = collectionType;
            this.collectionData = collectionData;
        }

        /**
         * Example: builder(1, text).withUniqueId(id).build() yields type 1 with that text and id,
         * and a null server extension.
         */
        public static V2NIMAddCollectionParamsBuilder builder(
                int collectionType,
                String collectionData
        ) {
            return new V2NIMAddCollectionParamsBuilder(collectionType, collectionData);
        }

        public V2NIMAddCollectionParams build() {
            return new V2NIMAddCollectionParams(
                    collectionType,
                    collectionData,
                    serverExtension,
                    uniqueId
            );
        }

        public V2NIMAddCollectionParamsBuilder withServerExtension(String serverExtension) {
            this.serverExtension = serverExtension;
            return this;
        }

        /**
         * Left null unless set; this class stores the id but does nothing to make it unique.
         */
        public V2NIMAddCollectionParamsBuilder withUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }
    }
}
