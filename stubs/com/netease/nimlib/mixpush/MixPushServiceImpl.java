/*
 * Stands in for the NetEase IM SDK's mix-push service. A vendor push SDK hands this device's token
 * to onToken (as the SDK's vendor receivers do when registration succeeds); the token observers
 * hear of it on the main thread. registerPush sends the token to the IM server for the account
 * logged in; without a token the server refuses. The SDK uploads the token itself (uploadToken)
 * when it comes while logged in, and the kept one at each login.
 */
package com.netease.nimlib.mixpush;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.mixpush.model.MixPushToken;
import com.netease.nimlib.mixpush.token.TokenRequest;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.mixpush.MixPushServiceObserve;
import com.netease.nimlib.server.ImServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MixPushServiceImpl implements MixPushService, MixPushServiceObserve {
    private static final MixPushServiceImpl instance = new MixPushServiceImpl();
    private final List<Observer<MixPushToken>> observers = new CopyOnWriteArrayList<>();
    private volatile MixPushToken token;

    private MixPushServiceImpl() {
    }

    public static MixPushServiceImpl get() {
        return instance;
    }

    public void onToken(String tokenName, String token, String tokenExtra) {
        MixPushToken current = new MixPushToken(tokenName, token, tokenExtra);
        this.token = current;
        NimCore.post(() -> {
            for (Observer<MixPushToken> observer : observers) observer.onEvent(current);
        });
        if (AccountHolder.getAccount() != null) uploadToken();
    }

    /** Sends the token kept, if any, for the account logged in. */
    public void uploadToken() {
        MixPushToken current = token;
        if (current != null && current.getToken() != null && !current.getToken().isEmpty()) registerPush(false);
    }

    @Override
    public void observeMixPushToken(Observer<MixPushToken> observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public InvocationFuture<Void> registerPush(boolean force) {
        NimCore.Future<Void> future = new NimCore.Future<>();
        MixPushToken current = token;
        try {
            // The first commit's TokenRequest packs it: name, token, 0, {1: extra}.
            List<Object> request = new TokenRequest(current).packRequest().values();
            ImServer.get().registerPushToken(AccountHolder.getAccount(), (String) request.get(0), (String) request.get(1));
            future.succeed(null);
        } catch (ImServer.Failure e) {
            future.fail(e.code);
        }
        return future;
    }
}
