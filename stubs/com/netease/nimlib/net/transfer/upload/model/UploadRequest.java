/*
 * Stands in for the NetEase IM SDK's plain upload request: the local file to upload.
 */
package com.netease.nimlib.net.transfer.upload.model;

public final class UploadRequest {
    public final String filePath;

    public UploadRequest(String filePath) {
        this.filePath = filePath;
    }
}
