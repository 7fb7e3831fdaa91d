/*
 * Stands in for the NetEase IM SDK's V2 user search option: a keyword and the fields it is looked
 * for in.
 */
package com.netease.nimlib.sdk.v2.user.option;

public class V2NIMUserSearchOption {
    private final String keyword;
    private final boolean searchName;
    private final boolean searchAccountId;
    private final boolean searchMobile;

    public V2NIMUserSearchOption(String keyword, boolean searchName, boolean searchAccountId, boolean searchMobile) {
        this.keyword = keyword;
        this.searchName = searchName;
        this.searchAccountId = searchAccountId;
        this.searchMobile = searchMobile;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isSearchName() {
        return searchName;
    }

    public boolean isSearchAccountId() {
        return searchAccountId;
    }

    public boolean isSearchMobile() {
        return searchMobile;
    }

    @Override
    public String toString() {
        return "V2NIMUserSearchOption{keyword='" + keyword + "', searchName=" + searchName + ", searchAccountId=" + searchAccountId + ", searchMobile=" + searchMobile + '}';
    }
}
