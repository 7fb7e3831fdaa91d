/*
 * Stands in for the NetEase IM SDK's mix-push service: registerPush sends this device's vendor push
 * token to the IM server for the logged-in account (MixPushServiceImpl). force would make a vendor
 * SDK fetch a fresh token first; the in-process vendor keeps none to refresh.
 */
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

public interface MixPushService {
    InvocationFuture<Void> registerPush(boolean force);
}
