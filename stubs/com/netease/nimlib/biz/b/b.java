/*
 * Stands in for the NetEase IM SDK's file transfer manager base, which FcsLegacyManager implements:
 * upload and cancel, image thumbnail and video cover URLs, source, thumbnail and cover downloads,
 * cancelling a chat room's downloads, and a chat room's app info. a(sourceTag, sceneKey, extra,
 * callback) makes the FCS service's upload callback that hands the result to the caller's callback.
 */
package com.netease.nimlib.biz.b;

import com.netease.nim.highavailable.FCSUploadCallback;
import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.net.a.b.c_2;
import com.netease.nimlib.v2.g.c;
import com.netease.nimlib.v2.g.g;

public abstract class b {
    public abstract com.netease.nimlib.v2.u.c.b a(String filePath, String mimeType, String sceneKey, String targetId, Object extra, boolean forceUpload, c_2 callback);

    public abstract void a(g task);

    public abstract void b(ResponseCallback transaction, String url, int thumbWidth, int thumbHeight);

    public abstract void a(ResponseCallback transaction, String url, int thumbWidth, int thumbHeight);

    public abstract void a(c task);

    public abstract void b(c task, int thumbWidth, int thumbHeight);

    public abstract void a(c task, int thumbWidth, int thumbHeight);

    public abstract void a(int roomClientId);

    public abstract void a(int roomClientId, String key, String value);

    public abstract void a(int roomClientId, String accountId);

    @SuppressWarnings("unchecked")
    public static FCSUploadCallback a(String sourceTag, String sceneKey, Object extra, c_2 callback) {
        return (resultCode, httpCode, urlOrReason) -> {
            if (callback != null) callback.a(extra, httpCode, resultCode, urlOrReason);
        };
    }
}
