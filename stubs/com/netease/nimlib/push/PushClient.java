/*
 * Stands in for the NetEase IM SDK's link client; here only its view of the SDK's start options.
 */
package com.netease.nimlib.push;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.SDKOptions;

public final class PushClient {
    private PushClient() {
    }

    public static SDKOptions getOptions() {
        return NimCore.getOptions();
    }
}
