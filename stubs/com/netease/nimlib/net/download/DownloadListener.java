/*
 * Stands in for the NetEase IM SDK's listener of one DownloadTask.
 */
package com.netease.nimlib.net.download;

public interface DownloadListener {
    void onStart(DownloadTask task);

    void onGetLength(DownloadTask task, long length);

    void onProgress(DownloadTask task, long progress);

    void onOK(DownloadTask task);

    void onFail(DownloadTask task, String reason);

    void onExpire(DownloadTask task, String reason);

    void onCancel(DownloadTask task);
}
