/*
 * Stands in for the NetEase IM SDK's (V1) passthrough service: each HTTP request of the account
 * logged in goes to the in-process IM server, which answers the group call server's paths
 * (GroupCallStore) in the request's shape, on the main thread; without a login it fails with 403.
 */
package com.netease.nimlib.passthrough;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.passthrough.PassthroughService;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.nimlib.server.ImServer;

public final class PassthroughServiceV1 implements PassthroughService {
    private static final PassthroughServiceV1 instance = new PassthroughServiceV1();

    public static PassthroughServiceV1 get() {
        return instance;
    }

    @Override
    public InvocationFuture<PassthroughProxyData> httpProxy(PassthroughProxyData data) {
        NimCore.Future<PassthroughProxyData> future = new NimCore.Future<>();
        NimCore.post(() -> {
            String account = AccountHolder.getAccount();
            if (account == null) {
                future.fail(403);
                return;
            }
            String body = ImServer.get().groupCalls.request(account, data.getPath(), data.getBody());
            future.succeed(new PassthroughProxyData(null, data.getPath(), data.getMethod(), data.getHeader(), body));
        });
        return future;
    }
}
