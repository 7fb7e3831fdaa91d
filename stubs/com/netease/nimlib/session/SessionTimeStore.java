/*
 * Stands in for the NetEase IM SDK's store of P2P read positions: up to when each peer has read its
 * conversation with the account logged in. The device and the in-process IM server share this
 * process, so it reads the server's receipts (MessageStore), which the SDK syncs and keeps current.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.server.ImServer;

public final class SessionTimeStore {
    private static final SessionTimeStore instance = new SessionTimeStore();

    private SessionTimeStore() {
    }

    public static SessionTimeStore instance() {
        return instance;
    }

    /** Up to when peerId has read its conversation with this account; 0: not at all. */
    public long getTimestamp(String peerId) {
        String account = AccountHolder.getAccount();
        return account == null ? 0 : ImServer.get().messageStore.readTime(peerId, account);
    }
}
