/*
 * Stands in for the NetEase IM SDK's message-history query mode: where getMessageList may answer
 * from (local store and cache first, or the server only). The start options choose it; the
 * stand-in's options name none, so local first.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.SDKOptions;

public enum QueryMode {
    LOCAL_AND_REMOTE,
    REMOTE_ONLY;

    public static QueryMode of(SDKOptions options) {
        return LOCAL_AND_REMOTE;
    }
}
