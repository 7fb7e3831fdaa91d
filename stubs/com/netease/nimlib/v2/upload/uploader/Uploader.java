/*
 * Stands in for the NetEase IM SDK's plain (NOS) uploader: puts its request's file into the IM
 * cloud's file store (ImServer.files) and tells its listener the file's URL, or the reason it
 * failed (no such file, cancelled, unreadable). One upload at a time; cancel before it ends answers
 * the cancel.
 */
package com.netease.nimlib.v2.upload.uploader;

import com.netease.nimlib.net.transfer.upload.model.UploadRequest;
import com.netease.nimlib.server.ImServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Uploader {
    public interface Listener {
        void onResult(String url, String failure);
    }

    private final Listener listener;
    private volatile UploadRequest request;
    private volatile boolean uploading;
    private volatile boolean canceled;

    public Uploader(Listener listener) {
        this.listener = listener;
    }

    public void setRequest(UploadRequest request) {
        this.request = request;
    }

    public void upload() {
        uploading = true;
        try {
            File file = request.filePath != null ? new File(request.filePath) : null;
            if (file == null || !file.isFile()) {
                listener.onResult(null, "no such file: " + request.filePath);
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            if (canceled) {
                listener.onResult(null, "upload cancelled");
                return;
            }
            listener.onResult(ImServer.get().files.put(file.getName(), bytes), null);
        } catch (IOException e) {
            listener.onResult(null, String.valueOf(e));
        } finally {
            uploading = false;
        }
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isUploading() {
        return uploading;
    }
}
