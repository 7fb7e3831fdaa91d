/*
 * Stands in for the NetEase IM SDK's read detail of one team message: its receipt and the members
 * who read it and who did not yet.
 */
package com.netease.nimlib.sdk.v2.message;

import java.util.List;

public class V2NIMTeamMessageReadReceiptDetail {
    private final V2NIMTeamMessageReadReceipt readReceipt;
    private final List<String> readAccountList;
    private final List<String> unreadAccountList;

    public V2NIMTeamMessageReadReceiptDetail(V2NIMTeamMessageReadReceipt readReceipt, List<String> readAccountList, List<String> unreadAccountList) {
        this.readReceipt = readReceipt;
        this.readAccountList = readAccountList;
        this.unreadAccountList = unreadAccountList;
    }

    public V2NIMTeamMessageReadReceipt getReadReceipt() {
        return readReceipt;
    }

    public List<String> getReadAccountList() {
        return readAccountList;
    }

    public List<String> getUnreadAccountList() {
        return unreadAccountList;
    }
}
