/*
 * Stands in for the NetEase IM SDK's entry point (NIMClient). initV2 starts the SDK in this
 * process; getService hands out the SDK's services, which work before the start too (listeners
 * may be added early); the current account is the one logged in, or null.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.NimCore;

public final class NIMClient {
    private NIMClient() {
    }

    public static void initV2(Context context, SDKOptions options) {
        NimCore.init(context, options);
    }

    public static <T> T getService(Class<T> service) {
        return NimCore.getService(service);
    }

    public static String getCurrentAccount() {
        return AccountHolder.getAccount();
    }
}
