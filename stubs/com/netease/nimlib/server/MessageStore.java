/*
 * The IM server's read receipts and revokes (ImServer holds one). Receipts: up to when each account
 * has read its P2P conversation with another; a receipt clears the reader's unread count of that
 * conversation and reaches the other account's device as a P2P read receipt. Revokes: a P2P message
 * its sender takes back leaves the history and reaches the other account's device as a revoke.
 * Voice to text: the texts the cloud's speech recognition gives for voice URLs. The app's antispam
 * thesaurus (words and what a device does on a hit) that devices check texts against.
 */
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.k.message.MessageImpl;

import java.util.HashMap;
import java.util.Map;

public final class MessageStore {
    private final ImServer server;
    private final Map<String, Long> readTimes = new HashMap<>();
    private final Map<String, String> transcripts = new HashMap<>();
    private final Map<String, Integer> antispamWords = new HashMap<>();

    MessageStore(ImServer server) {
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

    /** senderId takes back its P2P message serverId (with a postscript), as NetEase's server API or a device sends it. */
    public void revoke(String senderId, long serverId, String postscript) throws ImServer.Failure {
        synchronized (server) {
            String what = "revoke " + serverId;
            MessageImpl revoked = null;
            for (MessageImpl message : server.messages) {
                if (message.getServerIdV1() == serverId && message.getSenderId().equals(senderId)) revoked = message;
            }
            if (revoked == null) throw server.refuse(senderId, what, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "no such message of " + senderId);
            server.messages.remove(revoked);
            String receiverId = revoked.getReceiverId();
            ImServer.Client receiver = server.sessions.get(receiverId);
            if (receiver != null) {
                MessageImpl seen = revoked.copy();
                seen.setConversationTargetId(senderId);
                receiver.onMessageRevoked(seen, senderId, postscript);
            }
            server.note(senderId, what + (receiver != null ? " (delivered)" : " (not online)"), V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        }
    }

    /** What the cloud's speech recognition makes of the voice at voiceUrl (tests and the host example set it). */
    public void setTranscript(String voiceUrl, String text) {
        synchronized (server) {
            transcripts.put(voiceUrl, text);
        }
    }

    /** A device's voice-to-text: the text of the voice at voiceUrl. */
    public String voiceToText(String caller, String voiceUrl) throws ImServer.Failure {
        synchronized (server) {
            String what = "voiceToText " + voiceUrl;
            server.session(caller, what);
            String text = transcripts.get(voiceUrl);
            if (text == null) throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "no voice at " + voiceUrl);
            server.note(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            return text;
        }
    }

    /** Adds a word to the app's antispam thesaurus, with what a device does on a hit (1 replace, 2 block, 3 server block). */
    public void setAntispamWord(String word, int operator) {
        synchronized (server) {
            antispamWords.put(word, operator);
        }
    }

    /** The thesaurus a device downloads for its local antispam check. */
    public Map<String, Integer> antispamThesaurus() {
        synchronized (server) {
            return new HashMap<>(antispamWords);
        }
    }

    /** A device's revoke: the caller, logged in there, takes back its message serverId. */
    public void revokeOwn(String caller, long serverId, String postscript) throws ImServer.Failure {
        synchronized (server) {
            server.session(caller, "revoke " + serverId);
            revoke(caller, serverId, postscript);
        }
    }
}
