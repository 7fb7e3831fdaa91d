/*
 * Stands in for the NetEase IM SDK's downloader events of one download key: start, length,
 * progress, success, failure and an expired URL (DownloadDispatcher passes them to the key's tasks).
 */
package com.netease.nimlib.net.download;

public interface DownloadCallback {
    void onDownloadStart(String key);

    void onDownloadOk(String key);

    void onDownloadFail(String key, String msg);

    void onDownloadLength(String key, long total);

    void onDownloadProgress(String key, long progress);

    void onDownloadExpire(String key, String msg);
}
