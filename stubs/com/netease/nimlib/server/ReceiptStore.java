/*
 * The IM server's read receipts (ImServer holds one): up to when each account has read its P2P
 * conversation with another. A receipt clears the reader's unread count of that conversation and
 * reaches the other account's device as a P2P read receipt.
 */
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

import java.util.HashMap;
import java.util.Map;

public final class ReceiptStore {
    private final ImServer server;
    private final Map<String, Long> readTimes = new HashMap<>();

    ReceiptStore(ImServer server) {
        this.server = server;
    }

    /** reader has read its conversation with peerId up to time (0: all of it), as NetEase's server API or a device sends it. */
    public void p2pRead(String reader, String peerId, long time) throws ImServer.Failure {
        synchronized (server) {
            String what = "p2pReceipt to " + peerId;
            ImServer.Conversation conversation = server.conversation(reader, peerId, what);
            if (time <= 0) time = conversation.updateTime;
            readTimes.merge(reader + "|" + peerId, time, Math::max);
            conversation.unreadCount = 0;
            server.changed(reader, conversation, false);
            ImServer.Client peer = server.sessions.get(peerId);
            if (peer != null) peer.onP2PReadReceipt(reader, readTimes.get(reader + "|" + peerId));
            server.note(reader, what + (peer != null ? " (delivered)" : " (not online)"), V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        }
    }

    /** A device's receipt: the caller, logged in there, has read its conversation with peerId up to time. */
    public void receipt(String caller, String peerId, long time) throws ImServer.Failure {
        synchronized (server) {
            server.session(caller, "p2pReceipt to " + peerId);
            p2pRead(caller, peerId, time);
        }
    }

    /** Up to when reader has read its conversation with peerId; 0 when not at all. */
    public long readTime(String reader, String peerId) {
        synchronized (server) {
            return readTimes.getOrDefault(reader + "|" + peerId, 0L);
        }
    }
}
