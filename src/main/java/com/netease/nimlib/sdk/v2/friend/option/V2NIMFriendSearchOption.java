/*
 * Holds an immutable friend search request: a keyword plus switches for matching on alias and on
 * account id. Both constructors are private, so instances come only from the nested builder. The
 * builder takes the keyword up front and starts with alias matching on and account-id matching
 * off.
 */
package com.netease.nimlib.sdk.v2.friend.option;

/**
 * 好友搜索参数
 */
public class V2NIMFriendSearchOption {

    /**
     * Shared defaults for both the option's private constructor and the builder's initial field
     * values.
     */
    private static final boolean SEARCH_ALIAS = true;
    private static final boolean SEARCH_ACCOUNT_ID = false;

    /**
     * 搜索的关键字
     */
    private final String keyword;

    /**
     * 是否搜索别名，默认true
     */
    private final boolean searchAlias; // 默认值为 true

    /**
     * 是否搜索account,默认false
     */
    private final boolean searchAccountId; // 默认值为 false

    public String getKeyword() {
        return keyword;
    }

    public boolean isSearchAccountId() {
        return searchAccountId;
    }

    public boolean isSearchAlias() {
        return searchAlias;
    }

    @Override
    public String toString() {
        return "V2NIMFriendSearchOption{" +
                "keyword='" + keyword + '\'' +
                ", searchAlias=" + searchAlias +
                ", searchAccountId=" + searchAccountId +
                '}';
    }

    private V2NIMFriendSearchOption() {
        this("", SEARCH_ALIAS, SEARCH_ACCOUNT_ID);
    }

    /**
     * Takes the values as given; the keyword is not checked, so a null keyword passed to builder()
     * reaches the option.
     */
    private V2NIMFriendSearchOption(String keyword, boolean searchAlias, boolean searchAccountId) {
        this.keyword = keyword;
        this.searchAlias = searchAlias;
        this.searchAccountId = searchAccountId;
    }

    public static final class V2NIMFriendSearchOptionBuilder {
        private final String keyword;
        private boolean searchAlias = SEARCH_ALIAS;
        private boolean searchAccountId = SEARCH_ACCOUNT_ID;

        private V2NIMFriendSearchOptionBuilder(String keyword) {
            this.keyword = keyword;
        }

        /**
         * Fixes the keyword here for good; only the two switches have setters afterwards.
         */
        public static V2NIMFriendSearchOptionBuilder builder(String keyword) {
            return new V2NIMFriendSearchOptionBuilder(keyword);
        }

        /**
         * Each call creates a new option from the current switches; for example,
         * builder(k).withSearchAccountId(true).build() matches on both alias and account id.
         */
        public V2NIMFriendSearchOption build() {
            return new V2NIMFriendSearchOption(keyword, searchAlias, searchAccountId);
        }

        public V2NIMFriendSearchOptionBuilder withSearchAccountId(boolean searchAccountId) {
            this.searchAccountId = searchAccountId;
            return this;
        }

        public V2NIMFriendSearchOptionBuilder withSearchAlias(boolean searchAlias) {
            this.searchAlias = searchAlias;
            return this;
        }
    }
}
