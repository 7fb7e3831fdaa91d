/*
 * Wraps an Uploader as a Runnable so an executor can run its upload, and passes cancel and status
 * queries on to it. A null uploader makes every method do nothing.
 */
package com.netease.nimlib.v2.upload;

import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.net.transfer.upload.model.UploadRequest;
import com.netease.nimlib.v2.upload.uploader.Uploader;

public class UploadTask implements Runnable {
    private Uploader uploader;

    public UploadTask(Uploader uploader, UploadRequest request) {
        // With a null uploader the field stays null and no request is set, so run, cancel and
        // isUploading all do nothing.
        if (uploader == null) {
            return;
        }
        this.uploader = uploader;
        uploader.setRequest(request);
    }

    @Override
    public void run() {
        Uploader uploader = this.uploader;
        if (uploader != null) {
            uploader.upload();
        }
    }

    public void cancel() {
        NimLogger.info("V2UploadTask", "uploading is canceling");
        Uploader uploader = this.uploader;
        if (uploader != null) {
            uploader.cancel();
        }
    }

    public boolean isUploading() {
        Uploader uploader = this.uploader;
        return uploader != null && uploader.isUploading();
    }
}
