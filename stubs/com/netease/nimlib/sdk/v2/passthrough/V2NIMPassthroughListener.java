/*
 * Stands in for the NetEase IM SDK's V2 passthrough listener: proxy notifications the app's server
 * sends to the account through the IM server.
 */
package com.netease.nimlib.sdk.v2.passthrough;

import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyNotify;

public interface V2NIMPassthroughListener {
    void onProxyNotify(V2NIMProxyNotify notify);
}
