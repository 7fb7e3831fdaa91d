/*
 * Stands in for the NetEase IM SDK's cache of team message receipts on the device, by message client
 * id (the latest read state the server gave); notify says whether the save is to be announced.
 */
package com.netease.nimlib.transaction;

import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ReceiptCache {
    private static final Map<String, TeamMessageReceipt> receipts = new ConcurrentHashMap<>();

    private ReceiptCache() {
    }

    public static void save(List<TeamMessageReceipt> list, boolean notify) {
        for (TeamMessageReceipt receipt : list) receipts.put(receipt.getMsgId(), receipt);
    }
}
