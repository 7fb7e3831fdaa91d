/*
 * Stands in for NetEase's IM cloud: one in-process server for this app. It holds the accounts with
 * their tokens, the users' profiles (tagged as the protocol sends them, see UserInfoRecord), block
 * lists and push tokens, and the session of each account logged in from a device; what one account
 * sends reaches the other's device through its session. Tests and the host example create accounts
 * and play other users through the public methods, as the app's own server would through NetEase's
 * server API; the SDK stand-in calls the rest for the account logged in on this device. Every
 * request handled is noted in the journal as "account request -> code".
 */
package com.netease.nimlib.server;

import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.user.UserInfoRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImServer {
    /** A device's end of a session: what the server sends to a logged-in account. */
    public interface Client {
        void onCustomNotification(V2NIMCustomNotification notification);

        /** The session ended from the server's side. */
        void onDisconnected();
    }

    /** A refused request: the code and text the SDK reports. */
    public static final class Failure extends Exception {
        public final int code;

        Failure(V2NIMErrorCode code, String desc) {
            super(desc);
            this.code = code.getCode();
        }
    }

    private static ImServer instance = new ImServer();

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, PacketBuffer> users = new HashMap<>();
    private final Map<String, Set<String>> blockLists = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, Client> sessions = new HashMap<>();
    private final List<String> journal = new ArrayList<>();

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

    public synchronized List<String> journal() {
        return new ArrayList<>(journal);
    }

    // ---- requests of a device, for the account logged in there ----

    public synchronized void login(String accountId, String token, Client client) throws Failure {
        String known = tokens.get(accountId);
        if (known == null) throw refuse(accountId, "login", V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST, "account does not exist");
        if (!known.equals(token)) throw refuse(accountId, "login", V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_TOKEN, "token is wrong");
        Client previous = sessions.put(accountId, client);
        if (previous != null && previous != client) previous.onDisconnected();
        note(accountId, "login", V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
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

    /** Keeps the push token of the caller's device; an empty token is refused. */
    public synchronized void registerPushToken(String caller, String tokenName, String token) throws Failure {
        session(caller, "mixpush.register");
        if (token == null || token.isEmpty()) {
            throw refuse(caller, "mixpush.register", V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "no push token");
        }
        pushTokens.put(caller, tokenName + ":" + token);
        note(caller, "mixpush.register", V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
    }

    private PacketBuffer apply(String accountId, PacketBuffer changes) throws Failure {
        PacketBuffer user = users.get(accountId);
        if (user == null) throw new Failure(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST, "no such account: " + accountId);
        user.putAll(changes);
        user.put(UserInfoRecord.ACCOUNT, accountId);
        user.put(UserInfoRecord.UPDATE_TIME, System.currentTimeMillis());
        return user;
    }

    private void session(String caller, String what) throws Failure {
        if (caller == null || !sessions.containsKey(caller)) {
            throw refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE, "not logged in");
        }
    }

    private Failure refuse(String account, String what, V2NIMErrorCode code, String desc) {
        note(account, what, code);
        return new Failure(code, desc);
    }

    private void note(String account, String what, V2NIMErrorCode code) {
        journal.add(account + " " + what + " -> " + code.getCode());
    }
}
