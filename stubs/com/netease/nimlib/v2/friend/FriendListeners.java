/*
 * Stands in for the NetEase IM SDK's side of the friend service that FriendServiceRemote leaves
 * out: the friend listeners. NimCore hands out FriendServiceRemote through service(), which keeps
 * add/removeFriendListener here; what the IM server sends about the friends of the account logged
 * in on this device (FriendStore.Device) reaches those listeners on the main thread.
 */
package com.netease.nimlib.v2.friend;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.friend.FriendRecord;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendListener;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendDeletionType;
import com.netease.nimlib.server.FriendStore;
import com.netease.nimlib.v2.friend.model.FriendAddApplicationImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.concurrent.CopyOnWriteArraySet;

public final class FriendListeners implements FriendStore.Device {
    private static final CopyOnWriteArraySet<V2NIMFriendListener> listeners = new CopyOnWriteArraySet<>();

    static {
        FriendStore.device = new FriendListeners();
    }

    private FriendListeners() {
    }

    /** The friend service: listener calls kept here, the rest answered by remote. */
    public static V2NIMFriendService service(V2NIMFriendService remote) {
        return (V2NIMFriendService) Proxy.newProxyInstance(V2NIMFriendService.class.getClassLoader(),
                new Class<?>[]{V2NIMFriendService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addFriendListener")) {
                        if (args[0] != null) listeners.add((V2NIMFriendListener) args[0]);
                        return null;
                    }
                    if (method.getName().equals("removeFriendListener")) {
                        listeners.remove(args[0]);
                        return null;
                    }
                    try {
                        return method.invoke(remote, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    private static void each(String owner, java.util.function.Consumer<V2NIMFriendListener> call) {
        NimCore.post(() -> {
            if (!owner.equals(AccountHolder.getAccount())) return;
            for (V2NIMFriendListener listener : listeners) call.accept(listener);
        });
    }

    @Override
    public void onFriendAdded(String owner, FriendRecord friend) {
        each(owner, l -> l.onFriendAdded(friend.toV2Friend()));
    }

    @Override
    public void onFriendDeleted(String owner, String accountId, boolean bySelf) {
        V2NIMFriendDeletionType type = bySelf ? V2NIMFriendDeletionType.V2NIM_FRIEND_DELETION_TYPE_BY_SELF
                : V2NIMFriendDeletionType.V2NIM_FRIEND_DELETION_TYPE_BY_FRIEND;
        each(owner, l -> l.onFriendDeleted(accountId, type));
    }

    @Override
    public void onFriendInfoChanged(String owner, FriendRecord friend) {
        each(owner, l -> l.onFriendInfoChanged(friend.toV2Friend()));
    }

    @Override
    public void onSystemMessage(String owner, SystemMessage message) {
        AddFriendNotify.Event event = ((AddFriendNotify) message.getAttachObject()).getEvent();
        String from = message.getFromAccount();
        if (event == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
            V2NIMFriendAddApplication application = new FriendAddApplicationImpl(from, owner, owner, message.getContent(),
                    FriendStatusConverter.toApplicationStatus(message.getStatus()), message.getTime(), false,
                    message.getMessageServerId(), message.getMessageId());
            each(owner, l -> l.onFriendAddApplication(application));
        } else if (event == AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND) {
            V2NIMFriendAddApplication rejection = new FriendAddApplicationImpl(owner, from, from, message.getContent(),
                    FriendStatusConverter.toApplicationStatus(message.getStatus()), message.getTime(), false,
                    message.getMessageServerId(), message.getMessageId());
            each(owner, l -> l.onFriendAddRejected(rejection));
        }
    }
}
