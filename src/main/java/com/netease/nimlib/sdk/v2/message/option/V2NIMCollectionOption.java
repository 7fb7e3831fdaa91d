/*
 * Carries the filter, sort and paging settings for a collection query: a time window, an optional
 * anchor collection, a direction, a page size and a collection type. Callers can get one only
 * through the nested builder. The builder starts with a descending direction and a limit of 100,
 * and hands its values to the private all-argument constructor. Every field is final, so a built
 * option keeps its values.
 */
package com.netease.nimlib.sdk.v2.message.option;

import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;

import java.io.Serializable;

/**
 * 收藏查询时所使用过滤条件、排序和分页参数
 */
public class V2NIMCollectionOption implements Serializable {

    /**
     * Page size used when the builder's withLimit is never called; a caller's own value is not
     * clamped to it.
     */
    private static final int DEFAULT_LIMIT = 100;
    /**
     * Direction used whenever a null direction reaches the constructor or the getter.
     */
    private static final V2NIMMessageQueryDirection DEFAULT_DIRECTION = V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC;

    private final long beginTime;

    private final long endTime;

    /**
     * Null when no anchor was supplied, which is the builder's default.
     */
    private final V2NIMCollection anchorCollection;

    private final V2NIMMessageQueryDirection direction;

    private final int limit;

    /**
     * 收藏类型
     */
    private final int collectionType;


    public V2NIMCollection getAnchorCollection() {
        return anchorCollection;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public V2NIMMessageQueryDirection getDirection() {
        // Repeats the constructor's null check, so this getter never returns null.
        return direction == null ? DEFAULT_DIRECTION : direction;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public String toString() {
        return "V2NIMCollectionOption{" +
                "beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", anchorCollection=" + anchorCollection +
                ", direction=" + direction +
                ", limit=" + limit +
                ", collectionType=" + collectionType +
                '}';
    }

    /**
     * Private default with zero times, no anchor, a descending direction, limit 100 and type 0,
     * the same values a fresh builder produces.
     */
    private V2NIMCollectionOption() {
        this(
                0,
                0,
                null,
                DEFAULT_DIRECTION,
                DEFAULT_LIMIT,
                0
        );
    }

    private V2NIMCollectionOption(long beginTime, long endTime, V2NIMCollection anchorCollection, V2NIMMessageQueryDirection direction, int limit, int collectionType) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.anchorCollection = anchorCollection;
        // A null direction, for example from withDirection(null), becomes descending here, so the
        // getter and toString both show the resolved value.
        this.direction = direction == null ? DEFAULT_DIRECTION : direction;
        this.limit = limit;
        this.collectionType = collectionType;
    }


    /**
     * A mutable, unsynchronized builder. Each build() copies its current scalar values into a new
     * option, so one builder can produce several options.
     */
    public static final class V2NIMCollectionOptionBuilder {
        private long beginTime;
        private long endTime;
        private V2NIMCollection anchorCollection;
        private V2NIMMessageQueryDirection direction = DEFAULT_DIRECTION;
        private int limit = DEFAULT_LIMIT;
        private int collectionType;

        private V2NIMCollectionOptionBuilder() {
        }

        /**
         * The only way to get a builder, because the builder's constructor is private.
         */
        public static V2NIMCollectionOptionBuilder builder() {
            return new V2NIMCollectionOptionBuilder();
        }

        public V2NIMCollectionOption build() {
            return new V2NIMCollectionOption(
                    beginTime,
                    endTime,
                    anchorCollection,
                    direction,
                    limit,
                    collectionType
            );
        }

        public V2NIMCollectionOptionBuilder withAnchorCollection(V2NIMCollection anchorCollection) {
            this.anchorCollection = anchorCollection;
            return this;
        }

        public V2NIMCollectionOptionBuilder withBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        public V2NIMCollectionOptionBuilder withCollectionType(int collectionType) {
            this.collectionType = collectionType;
            return this;
        }

        /**
         * Null is accepted here and resolved to descending when build() runs the constructor.
         */
        public V2NIMCollectionOptionBuilder withDirection(V2NIMMessageQueryDirection direction) {
            this.direction = direction;
            return this;
        }

        public V2NIMCollectionOptionBuilder withEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        /**
         * Stored as given; zero or negative values are not rejected anywhere in this class.
         */
        public V2NIMCollectionOptionBuilder withLimit(int limit) {
            this.limit = limit;
            return this;
        }
    }
}
