/*
 * Stands in for the NetEase IM SDK's handle of an FCS upload (FcsLegacyManager.uploadFile): the
 * service's upload id once it started; cancel stops it there.
 */
package com.netease.nimlib.v2.g;

import com.netease.nimlib.net.a.b.c_2;

public class g extends com.netease.nimlib.v2.u.c.b {
    private final FcsLegacyManager manager;
    private volatile boolean canceled;
    private volatile long uploadId;

    public g(FcsLegacyManager manager, Object extra, c_2 callback) {
        this.manager = manager;
    }

    public boolean c() {
        return canceled;
    }

    public void a(long uploadId) {
        this.uploadId = uploadId;
    }

    public long a() {
        return uploadId;
    }

    @Override
    public void cancel() {
        canceled = true;
        manager.a(this);
    }
}
