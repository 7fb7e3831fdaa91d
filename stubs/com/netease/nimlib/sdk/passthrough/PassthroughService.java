/*
 * Stands in for the NetEase IM SDK's (V1) passthrough service: an HTTP request forwarded by the IM
 * server, answered through the returned future.
 */
package com.netease.nimlib.sdk.passthrough;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;

public interface PassthroughService {
    InvocationFuture<PassthroughProxyData> httpProxy(PassthroughProxyData data);
}
