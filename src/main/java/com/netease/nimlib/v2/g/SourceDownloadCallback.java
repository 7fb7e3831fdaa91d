/*
 * Holds a deferred source download (owner, download type and task) and, once init reports back,
 * passes them to the handler chosen by kind (0, FcsLegacyManager's; the other kind's handler,
 * com.netease.nimlib.biz.b.a, is not in the build).
 */
package com.netease.nimlib.v2.g;

import com.netease.nim.highavailable.enums.HAvailableFCSDownloadType;
import com.netease.nimlib.d.a_2;

import java.io.Serializable;

public final class SourceDownloadCallback implements a_2, Serializable {
    public final int kind;
    public final Object owner;
    public final HAvailableFCSDownloadType type;
    public final com.netease.nimlib.biz.b.f task;

    /**
     * Sets kind 0, so the result goes to FcsLegacyManager.lambdaDownloadSourceOnInit with the task
     * cast back to c.
     */
    public /* synthetic */ SourceDownloadCallback(FcsLegacyManager fcsLegacyManager, c downloadTask, HAvailableFCSDownloadType type) {
        this.kind = 0;
        this.owner = fcsLegacyManager;
        this.type = type;
        this.task = downloadTask;
    }

    @Override
    public final void onCallback(Object obj) {
        switch (this.kind) {
            case 0:
                FcsLegacyManager.lambdaDownloadSourceOnInit((FcsLegacyManager) this.owner, (c) this.task, this.type, (Boolean) obj);
                return;
        }
    }
}
