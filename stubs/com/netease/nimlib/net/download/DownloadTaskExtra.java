/*
 * Stands in for the NetEase IM SDK's state of a download key beside its tasks: how far it got.
 */
package com.netease.nimlib.net.download;

public final class DownloadTaskExtra {
    private volatile long progress;

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
