/*
 * Stands in for NetEase's IM cloud: one in-process server for this app. It holds the accounts with
 * their tokens, the users' profiles (tagged as the protocol sends them, see UserInfoRecord), block
 * lists and push tokens, the P2P messages and each account's conversations (last message, unread
 * count, stick-top and mute), and the session of each account logged in from a device; what one
 * account sends reaches the other's device through its session, or waits there until it logs in.
 * Tests and the host example create accounts and play other users through the public methods, as
 * the app's own server would through NetEase's server API; the SDK stand-in calls the rest for the
 * account logged in on this device. Every request handled is noted in the journal as
 * "account request -> code".
 */
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.user.UserInfoRecord;
import com.netease.nimlib.v2.k.message.MessageImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ImServer {
    /** A device's end of a session: what the server sends to a logged-in account. */
    public interface Client {
        void onCustomNotification(V2NIMCustomNotification notification);

        /** After a login: the account's conversations are synced; totalUnread is their unread sum. */
        void onSynced(int totalUnread);

        /** Messages to the account (all that waited, at login), each as its conversation sees it. */
        void onMessages(List<MessageImpl> messages);

        /** One of the account's conversations changed (created: it is new); totalUnread is its unread sum now. */
        void onConversationChanged(Conversation conversation, boolean created, int totalUnread);

        void onConversationDeleted(String targetId, int totalUnread);

        /** readerId has read its P2P conversation with the account up to time (MessageStore). */
        default void onP2PReadReceipt(String readerId, long time) {
        }

        /** senderId took back its message (as the account sees it) with a postscript (MessageStore). */
        default void onMessageRevoked(MessageImpl message, String senderId, String postscript) {
        }

        /** Members read the account's team messages: each one's read state now (TeamMessageStore). */
        default void onTeamMessageReceipts(List<TeamMsgAckInfo> receipts) {
        }

        /** The session ended from the server's side. */
        void onDisconnected();
    }

    /** A refused request: the code and text the SDK reports. */
    public static final class Failure extends Exception {
        public final int code;

        public Failure(V2NIMErrorCode code, String desc) {
            super(desc);
            this.code = code.getCode();
        }

        /** A refusal with a code of a service's own (signalling). */
        public Failure(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** An account's P2P conversation with another, as the server keeps it; the device gets copies. */
    public static final class Conversation {
        public final String targetId;
        public final long createTime;
        public long updateTime;
        /** The latest message, as the owner sees it. */
        public MessageImpl lastMessage;
        public int unreadCount;
        public boolean stickTop;
        public boolean mute;
        public String serverExtension;

        Conversation(String targetId, long createTime) {
            this.targetId = targetId;
            this.createTime = createTime;
        }

        Conversation copy() {
            Conversation copy = new Conversation(targetId, createTime);
            copy.updateTime = updateTime;
            copy.lastMessage = lastMessage == null ? null : lastMessage.copy();
            copy.unreadCount = unreadCount;
            copy.stickTop = stickTop;
            copy.mute = mute;
            copy.serverExtension = serverExtension;
            return copy;
        }
    }

    private static ImServer instance = new ImServer();

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, PacketBuffer> users = new HashMap<>();
    private final Map<String, Set<String>> blockLists = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    final Map<String, Client> sessions = new HashMap<>();
    final List<MessageImpl> messages = new ArrayList<>();
    private final Map<String, List<MessageImpl>> offline = new HashMap<>();
    private final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private long lastServerId;
    private long lastMessageTime;
    private final List<String> journal = new ArrayList<>();
    public final MessageStore messageStore = new MessageStore(this);
    public final ConversationGroupStore groups = new ConversationGroupStore(this);
    public final FriendStore friends = new FriendStore(this);
    public final SettingStore settings = new SettingStore(this);
    public final SubscriptionStore subscriptions = new SubscriptionStore(this);
    public final TeamStore teams = new TeamStore(this);
    public final TeamMessageStore teamMessages = new TeamMessageStore(this);
    public final MessageSearchStore searches = new MessageSearchStore(this);
    public final CollectionStore collections = new CollectionStore(this);
    public final ChatroomStore chatrooms = new ChatroomStore(this);
    public final AiStore ai = new AiStore();
    public final FileStore files = new FileStore();
    public final SignallingStore signalling = new SignallingStore(this);
    public final GroupCallStore groupCalls = new GroupCallStore(this);

    public static synchronized ImServer get() {
        return instance;
    }

    /** Replaces the server by an empty one; the sessions of the old one end. */
    public static void reset() {
        ImServer old;
        synchronized (ImServer.class) {
            old = instance;
            instance = new ImServer();
        }
        List<Client> ended;
        synchronized (old) {
            ended = new ArrayList<>(old.sessions.values());
            old.sessions.clear();
        }
        for (Client client : ended) client.onDisconnected();
        old.files.close();
    }

    /** Creates the account, or gives an existing one a new token. */
    public synchronized void createAccount(String accountId, String token) {
        if (accountId == null || accountId.isEmpty() || token == null || token.isEmpty()) {
            throw new IllegalArgumentException("account and token must not be empty");
        }
        tokens.put(accountId, token);
        if (!users.containsKey(accountId)) {
            PacketBuffer user = new PacketBuffer();
            user.put(UserInfoRecord.ACCOUNT, accountId);
            user.put(UserInfoRecord.CREATE_TIME, System.currentTimeMillis());
            user.put(UserInfoRecord.UPDATE_TIME, System.currentTimeMillis());
            users.put(accountId, user);
        }
        note(accountId, "account", V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
    }

    /** Sets profile fields of an account by their V2NIMUser names (name, avatar, mobile, serverExtension, ...). */
    public synchronized void setUser(String accountId, Map<String, ?> fields) {
        PacketBuffer changes = new PacketBuffer();
        for (Map.Entry<String, ?> field : fields.entrySet()) {
            Integer tag = UserInfoRecord.TAGS.get(field.getKey());
            if (tag == null) throw new IllegalArgumentException("no user field " + field.getKey());
            changes.put(tag, String.valueOf(field.getValue()));
        }
        try {
            apply(accountId, changes);
        } catch (Failure e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /** A custom notification from one account to another, as NetEase's server API sends it for the app. */
    public synchronized void sendCustomNotification(String senderId, String receiverId, String content) throws Failure {
        String what = "customNotification to " + receiverId;
        if (!tokens.containsKey(senderId) || !tokens.containsKey(receiverId)) {
            throw refuse(senderId, what, V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST, "no such account");
        }
        if (content == null || content.isEmpty()) {
            throw refuse(senderId, what, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "content is empty");
        }
        Client receiver = sessions.get(receiverId);
        if (receiver != null) receiver.onCustomNotification(new V2NIMCustomNotification(content));
        note(senderId, what + (receiver != null ? " (delivered)" : " (not online)"), V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
    }

    /** A text message from one account to another, as NetEase's server API sends it for the app. */
    public synchronized MessageImpl sendTextMessage(String senderId, String receiverId, String text) throws Failure {
        MessageImpl message = new MessageImpl();
        message.setMessageClientId(UUID.randomUUID().toString());
        message.setText(text);
        return deliver(senderId, receiverId, message);
    }

    /** A custom message (raw attachment: the app's JSON) from one account to another, as NetEase's server API sends it. */
    public synchronized MessageImpl sendCustomMessage(String senderId, String receiverId, String text, String raw) throws Failure {
        return deliver(senderId, receiverId, (MessageImpl) com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator.createCustomMessage(text, raw));
    }

    /** Mutes (or unmutes) targetId's messages for owner, as NetEase's server API sets it. */
    public synchronized void setMute(String owner, String targetId, boolean mute) throws Failure {
        Conversation conversation = conversation(owner, targetId, (mute ? "mute " : "unmute ") + targetId);
        conversation.mute = mute;
        changed(owner, conversation, false);
        note(owner, (mute ? "mute " : "unmute ") + targetId, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
    }

    /** The messages between two accounts, oldest first, as a sees them. */
    public synchronized List<MessageImpl> history(String a, String b) {
        List<MessageImpl> found = new ArrayList<>();
        for (MessageImpl message : messages) {
            if ((a.equals(message.getSenderId()) && b.equals(message.getReceiverId()))
                    || (b.equals(message.getSenderId()) && a.equals(message.getReceiverId()))) {
                MessageImpl copy = message.copy();
                copy.setConversationTargetId(b);
                found.add(copy);
            }
        }
        return found;
    }

    public synchronized List<String> journal() {
        return new ArrayList<>(journal);
    }

    synchronized boolean hasToken(String accountId, String token) {
        return token != null && token.equals(tokens.get(accountId));
    }

    // ---- requests of a device, for the account logged in there ----

    public synchronized void login(String accountId, String token, Client client) throws Failure {
        String known = tokens.get(accountId);
        if (known == null) throw refuse(accountId, "login", V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST, "account does not exist");
        if (!known.equals(token)) throw refuse(accountId, "login", V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_TOKEN, "token is wrong");
        Client previous = sessions.put(accountId, client);
        if (previous != null && previous != client) previous.onDisconnected();
        note(accountId, "login", V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        client.onSynced(totalUnread(accountId));
        List<MessageImpl> waiting = offline.remove(accountId);
        if (waiting != null) client.onMessages(waiting);
    }

    public synchronized void logout(String accountId, Client client) {
        if (sessions.get(accountId) == client) sessions.remove(accountId);
        note(accountId, "logout", V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
    }

    /** The profiles of the accounts that exist, in the order asked. */
    public synchronized List<PacketBuffer> getUsers(String caller, List<String> accountIds) throws Failure {
        session(caller, "getUsers");
        List<PacketBuffer> found = new ArrayList<>();
        for (String id : new LinkedHashSet<>(accountIds)) {
            PacketBuffer user = users.get(id);
            if (user != null) found.add(new PacketBuffer(user));
        }
        note(caller, "getUsers", V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        return found;
    }

    /** Changes the caller's own profile; the account tag stays. Returns the profile as it is now. */
    public synchronized PacketBuffer updateUser(String caller, PacketBuffer changes) throws Failure {
        session(caller, "updateUser");
        PacketBuffer user = apply(caller, changes);
        note(caller, "updateUser", V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        return new PacketBuffer(user);
    }

    public synchronized List<String> getBlockList(String caller) throws Failure {
        session(caller, "getBlockList");
        return new ArrayList<>(blockLists.getOrDefault(caller, Set.of()));
    }

    public synchronized void setBlocked(String caller, String accountId, boolean blocked) throws Failure {
        String what = (blocked ? "block " : "unblock ") + accountId;
        session(caller, what);
        if (!tokens.containsKey(accountId)) throw refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST, "no such account");
        Set<String> list = blockLists.computeIfAbsent(caller, k -> new LinkedHashSet<>());
        if (blocked) list.add(accountId); else list.remove(accountId);
        note(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
    }

    /** The account's push token as "name:token", or null. */
    public synchronized String pushToken(String accountId) {
        return pushTokens.get(accountId);
    }

    /** Keeps the push token of the caller's device; an empty token is refused. */
    public synchronized void registerPushToken(String caller, String tokenName, String token) throws Failure {
        session(caller, "mixpush.register");
        if (token == null || token.isEmpty()) {
            throw refuse(caller, "mixpush.register", V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "no push token");
        }
        pushTokens.put(caller, tokenName + ":" + token);
        note(caller, "mixpush.register " + tokenName, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
    }

    /** Sends a P2P message from the caller; returns it as the server keeps it (server id, time). */
    public synchronized MessageImpl sendMessage(String caller, String receiverId, MessageImpl message) throws Failure {
        session(caller, "message to " + receiverId);
        return deliver(caller, receiverId, message);
    }

    /** The caller's conversations: those stuck to the top first, then the latest first. */
    public synchronized List<Conversation> getConversations(String caller) throws Failure {
        session(caller, "getConversations");
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations.getOrDefault(caller, Collections.emptyMap()).values()) {
            list.add(conversation.copy());
        }
        list.sort(Comparator.comparing((Conversation c) -> !c.stickTop).thenComparing(c -> -c.updateTime));
        note(caller, "getConversations", V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        return list;
    }

    public synchronized void deleteConversation(String caller, String targetId) throws Failure {
        String what = "deleteConversation " + targetId;
        session(caller, what);
        conversation(caller, targetId, what);
        conversations.get(caller).remove(targetId);
        Client client = sessions.get(caller);
        if (client != null) client.onConversationDeleted(targetId, totalUnread(caller));
        note(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
    }

    /** The caller's own extension of its conversation with targetId. */
    public synchronized void updateConversation(String caller, String targetId, String serverExtension) throws Failure {
        String what = "updateConversation " + targetId;
        session(caller, what);
        Conversation conversation = conversation(caller, targetId, what);
        conversation.serverExtension = serverExtension;
        changed(caller, conversation, false);
        note(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
    }

    public synchronized void stickTopConversation(String caller, String targetId, boolean stickTop) throws Failure {
        String what = (stickTop ? "stickTop " : "unstickTop ") + targetId;
        session(caller, what);
        Conversation conversation = conversation(caller, targetId, what);
        conversation.stickTop = stickTop;
        changed(caller, conversation, false);
        note(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
    }

    /** Keeps the message, updates both accounts' conversations and hands it to the receiver's device. */
    private MessageImpl deliver(String senderId, String receiverId, MessageImpl message) throws Failure {
        String what = "message to " + receiverId;
        if (!tokens.containsKey(senderId) || !tokens.containsKey(receiverId)) {
            throw refuse(senderId, what, V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST, "no such account");
        }
        MessageImpl sent = message.copy();
        sent.setSenderId(senderId);
        sent.setReceiverId(receiverId);
        sent.setConversationType(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        sent.setConversationTargetId(receiverId);
        stamp(sent);
        messages.add(sent);
        MessageImpl received = sent.copy();
        received.setConversationTargetId(senderId);
        update(senderId, receiverId, sent, false);
        update(receiverId, senderId, received, true);
        toDevice(receiverId, received.copy());
        note(senderId, what + (online(receiverId) ? " (delivered)" : " (not online)"), V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        return sent.copy();
    }

    /** Gives a message the server keeps its server id, time and sent state. */
    void stamp(MessageImpl message) {
        message.setServerId(++lastServerId);
        lastMessageTime = Math.max(System.currentTimeMillis(), lastMessageTime + 1);
        message.setCreateTime(lastMessageTime);
        message.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED);
    }

    /** Hands a message to the account's device, or keeps it for its next login. */
    void toDevice(String account, MessageImpl message) {
        Client client = sessions.get(account);
        if (client != null) {
            client.onMessages(Collections.singletonList(message));
        } else {
            offline.computeIfAbsent(account, k -> new ArrayList<>()).add(message);
        }
    }

    private void update(String owner, String targetId, MessageImpl last, boolean unread) {
        Map<String, Conversation> list = conversations.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        Conversation conversation = list.get(targetId);
        boolean created = conversation == null;
        if (created) {
            conversation = new Conversation(targetId, last.getCreateTime());
            list.put(targetId, conversation);
        }
        conversation.lastMessage = last;
        conversation.updateTime = last.getCreateTime();
        if (unread) conversation.unreadCount++;
        changed(owner, conversation, created);
    }

    void changed(String owner, Conversation conversation, boolean created) {
        Client client = sessions.get(owner);
        if (client != null) client.onConversationChanged(conversation.copy(), created, totalUnread(owner));
    }

    private int totalUnread(String owner) {
        int total = 0;
        for (Conversation conversation : conversations.getOrDefault(owner, Collections.emptyMap()).values()) {
            total += conversation.unreadCount;
        }
        return total;
    }

    Conversation conversation(String owner, String targetId, String what) throws Failure {
        Conversation conversation = conversations.getOrDefault(owner, Collections.emptyMap()).get(targetId);
        if (conversation == null) {
            throw refuse(owner, what, V2NIMErrorCode.V2NIM_ERROR_CODE_CONVERSATION_NOT_EXIST, "no such conversation");
        }
        return conversation;
    }

    private PacketBuffer apply(String accountId, PacketBuffer changes) throws Failure {
        PacketBuffer user = users.get(accountId);
        if (user == null) throw new Failure(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST, "no such account: " + accountId);
        user.putAll(changes);
        user.put(UserInfoRecord.ACCOUNT, accountId);
        user.put(UserInfoRecord.UPDATE_TIME, System.currentTimeMillis());
        return user;
    }

    void session(String caller, String what) throws Failure {
        if (caller == null || !sessions.containsKey(caller)) {
            throw refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE, "not logged in");
        }
    }

    boolean online(String accountId) {
        return sessions.containsKey(accountId);
    }

    /** Hands a store's event for owner to the store's device (this process's) while owner is logged in. */
    <D> void tell(D device, String owner, java.util.function.Consumer<D> event) {
        if (device != null && online(owner)) event.accept(device);
    }

    boolean exists(String accountId) {
        return tokens.containsKey(accountId);
    }

    Failure refuse(String account, String what, V2NIMErrorCode code, String desc) {
        note(account, what, code);
        return new Failure(code, desc);
    }

    void note(String account, String what, V2NIMErrorCode code) {
        journal.add(account + " " + what + " -> " + code.getCode());
    }
}
