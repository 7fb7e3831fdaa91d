/*
 * Holds the arguments of a deferred upload and, when the init callback delivers its result, passes
 * them to the matching handler chosen by kind. Kind 0 sends them to
 * FcsLegacyManager.lambdaUploadOnInit; the other kinds' handler, com.netease.nimlib.biz.b.a, is
 * not in the build.
 */
package com.netease.nimlib.v2.g;

import com.netease.nimlib.d.a_2;
import com.netease.nimlib.net.a.b.c_2;

import java.io.Serializable;

public final class UploadCallback implements a_2, Serializable {
    public final int kind;
    public final Object owner;
    public final Object task;
    public final String filePath;
    public final String mimeType;
    public final String sceneKey;
    public final String targetId;
    public final Object extra;
    public final boolean forceUpload;
    public final c_2 callback;

    public /* synthetic */ UploadCallback(Object owner, Object task, String filePath, String mimeType, String sceneKey, String targetId, Object extra, boolean forceUpload, c_2 callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.task = task;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.sceneKey = sceneKey;
        this.targetId = targetId;
        this.extra = extra;
        this.forceUpload = forceUpload;
        this.callback = callback;
    }

    /**
     * owner and task are stored as Object and cast here according to kind; obj is cast to Boolean
     * and passed on as the init result.
     */
    @Override
    public final void onCallback(Object obj) {
        switch (this.kind) {
            case 0:
                FcsLegacyManager.lambdaUploadOnInit((FcsLegacyManager) this.owner, (g) this.task, this.filePath, this.mimeType, this.sceneKey, this.targetId, this.extra, this.forceUpload, this.callback, (Boolean) obj);
                return;
        }
    }
}
