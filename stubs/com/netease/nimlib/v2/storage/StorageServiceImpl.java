/*
 * Stands in for the NetEase IM SDK's V2 storage service and its file transfers. With FCS on (the
 * start options' enableFcs) files go through the first commit's FcsLegacyManager and the
 * HighAvailable FCS service; with it off an upload is the first commit's UploadTask around the
 * plain Uploader, run on the service's thread, and a download a first-commit DownloadTask given to
 * the plain downloader (DownloadTaskManager, whose events reach the task through the first commit's
 * DownloadDispatcher). The message service uploads a file message's attachment here before sending.
 */
package com.netease.nimlib.v2.storage;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.e_2;
import com.netease.nimlib.net.a.a.f;
import com.netease.nimlib.net.download.DownloadListener;
import com.netease.nimlib.net.download.DownloadTask;
import com.netease.nimlib.net.download.DownloadTaskManager;
import com.netease.nimlib.net.transfer.upload.model.UploadRequest;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageService;
import com.netease.nimlib.v2.g.FcsLegacyManager;
import com.netease.nimlib.v2.g.c;
import com.netease.nimlib.v2.service.V2BaseService;
import com.netease.nimlib.v2.upload.UploadTask;
import com.netease.nimlib.v2.upload.uploader.Uploader;

import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StorageServiceImpl extends V2BaseService implements V2NIMStorageService {
    private static final StorageServiceImpl instance = new StorageServiceImpl();
    private final FcsLegacyManager fcs = new FcsLegacyManager();
    private final ExecutorService uploads = Executors.newSingleThreadExecutor(r -> new Thread(r, "nim_upload"));

    private StorageServiceImpl() {
    }

    public static StorageServiceImpl get() {
        return instance;
    }

    /** Uploads a file; done gets its URL, or null and the reason (on a transfer thread). */
    public void upload(String filePath, String sceneName, Uploader.Listener done) {
        if (!e_2.r()) {
            uploads.execute(new UploadTask(new Uploader(done), new UploadRequest(filePath)));
            return;
        }
        String mimeType = URLConnection.guessContentTypeFromName(String.valueOf(filePath));
        fcs.uploadFile(filePath, mimeType != null ? mimeType : "application/octet-stream", sceneName, AccountHolder.getAccount(), null, false,
                (extra, code, result, urlOrReason) -> {
                    if (result == HAvailableFCSErrorCode.kOK) done.onResult(urlOrReason, null);
                    else done.onResult(null, result + " " + code + ": " + urlOrReason);
                });
    }

    @Override
    public void downloadFile(String url, String filePath, V2NIMSuccessCallback<String> success, V2NIMFailureCallback failure, V2NIMProgressCallback progress) {
        ResponseCallback transaction = transaction();
        if (url == null || url.isEmpty() || filePath == null || filePath.isEmpty()) {
            transaction.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "no url or file path").reply();
            return;
        }
        Progress answer = new Progress(transaction, filePath, progress);
        if (e_2.r()) {
            fcs.a(new c(url, filePath, answer));
        } else {
            DownloadTaskManager.getInstance().download(new DownloadTask(url, filePath, answer));
        }
    }

    /** A download's listener (FCS or plain, on the main thread): progress in percent, then the answer. */
    private static final class Progress implements f, DownloadListener {
        private final ResponseCallback transaction;
        private final String filePath;
        private final V2NIMProgressCallback progress;
        private long length;

        Progress(ResponseCallback transaction, String filePath, V2NIMProgressCallback progress) {
            this.transaction = transaction;
            this.filePath = filePath;
            this.progress = progress;
        }

        private void length(long length) {
            this.length = length;
        }

        private void progress(long done) {
            if (progress != null && length > 0) progress.onProgress((int) (done * 100 / length));
        }

        private void ok() {
            transaction.setResult(filePath).reply();
        }

        private void fail(V2NIMErrorCode code, String reason) {
            transaction.setError(code.getCode(), "download failed: " + reason).reply();
        }

        @Override public void onGetLength(c task, long length) { length(length); }
        @Override public void onStart(c task) { }
        @Override public void onProgress(c task, long done) { progress(done); }
        @Override public void onOK(c task) { ok(); }
        @Override public void onFail(c task, String reason) { fail(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED, "http " + reason); }

        @Override public void onStart(DownloadTask task) { }
        @Override public void onGetLength(DownloadTask task, long length) { length(length); }
        @Override public void onProgress(DownloadTask task, long done) { progress(done); }
        @Override public void onOK(DownloadTask task) { ok(); }
        @Override public void onFail(DownloadTask task, String reason) { fail(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED, reason); }
        @Override public void onExpire(DownloadTask task, String reason) { fail(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED, reason); }
        @Override public void onCancel(DownloadTask task) { fail(V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED, "cancelled"); }
    }
}
