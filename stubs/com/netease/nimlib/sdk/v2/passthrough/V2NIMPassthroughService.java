/*
 * Stands in for the NetEase IM SDK's V2 passthrough service: its listeners (the HTTP proxy call is
 * not used by the app).
 */
package com.netease.nimlib.sdk.v2.passthrough;

public interface V2NIMPassthroughService {
    void addPassthroughListener(V2NIMPassthroughListener listener);

    void removePassthroughListener(V2NIMPassthroughListener listener);
}
