/*
 * Stands in for the NetEase IM SDK's listener of one FCS download (FcsLegacyManager's task c).
 */
package com.netease.nimlib.net.a.a;

import com.netease.nimlib.v2.g.c;

public interface f {
    void onGetLength(c task, long length);

    void onStart(c task);

    void onProgress(c task, long progress);

    void onOK(c task);

    void onFail(c task, String reason);
}
