/*
 * Stands in for the NetEase IM SDK's V2 signalling service: each request of the account logged in
 * goes to the in-process IM server (SignallingStore) on the main thread, and its answer comes
 * before the events it causes; the server's events for this account reach the signalling
 * listeners as online events, on the main thread.
 */
package com.netease.nimlib.v2.avsignalling;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.server.SignallingStore;

import java.util.concurrent.CopyOnWriteArrayList;

public final class SignallingServiceImpl implements V2NIMSignallingService, SignallingStore.Device {
    private static final SignallingServiceImpl instance = new SignallingServiceImpl();

    private final CopyOnWriteArrayList<V2NIMSignallingListener> listeners = new CopyOnWriteArrayList<>();

    private SignallingServiceImpl() {
        SignallingStore.device = this;
    }

    public static SignallingServiceImpl get() {
        return instance;
    }

    private interface Request<T> {
        T send(SignallingStore store, String account) throws ImServer.Failure;
    }

    private static <T> void request(Request<T> request, V2NIMSuccessCallback<T> success, V2NIMFailureCallback failure) {
        NimCore.post(() -> {
            String account = AccountHolder.getAccount();
            T result;
            try {
                if (account == null) throw new ImServer.Failure(403, "not logged in");
                result = request.send(ImServer.get().signalling, account);
            } catch (ImServer.Failure f) {
                if (failure != null) failure.onFailure(new V2NIMError(f.code, f.getMessage()));
                return;
            }
            if (success != null) success.onSuccess(result);
        });
    }

    @Override
    public void call(V2NIMSignallingCallParams params, V2NIMSuccessCallback<V2NIMSignallingCallResult> success, V2NIMFailureCallback failure) {
        request((store, account) -> store.call(account, params.getCalleeAccountId(), params.getRequestId(),
                params.getChannelType(), params.getServerExtension()), success, failure);
    }

    @Override
    public void callSetup(V2NIMSignallingCallSetupParams params, V2NIMSuccessCallback<V2NIMSignallingCallSetupResult> success, V2NIMFailureCallback failure) {
        request((store, account) -> store.callSetup(account, params.getChannelId(), params.getCallerAccountId(),
                params.getRequestId(), params.getServerExtension()), success, failure);
    }

    @Override
    public void acceptInvite(V2NIMSignallingAcceptInviteParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        request((store, account) -> {
            store.accept(account, params.getChannelId(), params.getInviterAccountId(), params.getRequestId(), params.getServerExtension());
            return null;
        }, success, failure);
    }

    @Override
    public void cancelInvite(V2NIMSignallingCancelInviteParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        request((store, account) -> {
            store.cancel(account, params.getChannelId(), params.getInviteeAccountId(), params.getRequestId(), params.getServerExtension());
            return null;
        }, success, failure);
    }

    @Override
    public void rejectInvite(V2NIMSignallingRejectInviteParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        request((store, account) -> {
            store.reject(account, params.getChannelId(), params.getInviterAccountId(), params.getRequestId(), params.getServerExtension());
            return null;
        }, success, failure);
    }

    /**
     * The offlineEnabled argument is ignored in this stub, whereas in the SDK it decides whether
     * the room's closing is also kept for members who are offline.
     */
    @Override
    public void closeRoom(String channelId, boolean offlineEnabled, String serverExtension, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        request((store, account) -> {
            store.close(account, channelId, serverExtension);
            return null;
        }, success, failure);
    }

    @Override
    public void sendControl(String channelId, String receiverAccountId, String serverExtension, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        request((store, account) -> {
            store.control(account, channelId, receiverAccountId, serverExtension);
            return null;
        }, success, failure);
    }

    @Override
    public void addSignallingListener(V2NIMSignallingListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    @Override
    public void removeSignallingListener(V2NIMSignallingListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onSignallingEvent(String accountId, V2NIMSignallingEvent event) {
        NimCore.post(() -> {
            if (!accountId.equals(AccountHolder.getAccount())) return;
            for (V2NIMSignallingListener listener : listeners) {
                listener.onOnlineEvent(event);
            }
        });
    }
}
