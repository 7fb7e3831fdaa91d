/*
 * Holds one download's settings and state: URL, key, resume offset, headers, retry and timeout
 * limits, source, and the listener that DownloadDispatcher notifies. A new task starts resumable,
 * with 3 retries, a 5 * 1000 timeout and the CDN source, and update() overwrites these. cancel()
 * only flags the task and tells its listener, and later dispatched events skip it.
 */
package com.netease.nimlib.net.download;

import com.netease.nimlib.util.FileHashUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadTask {

    private boolean canceled = false;

    private boolean resumable = true;

    /**
     * update() merges headers in with putAll, so earlier entries stay unless the same name is
     * given again, and a null map leaves them unchanged.
     */
    private final Map<String, String> headers = new HashMap<>();

    private int retryCount = 3;

    private int timeout = 5 * 1000;

    private DownloadListener listener;

    private com.netease.nimlib.report.model.DownloadSource source = com.netease.nimlib.report.model.DownloadSource.CDN;

    private String url;

    private String key;

    private String cacheKey;

    private String name;

    // 上次下载到的文件位置
    private long offset;

    public DownloadTask(String url, String key, DownloadListener listener) {
        this(url, key, listener, 0);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isResumable() {
        return resumable;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public com.netease.nimlib.report.model.DownloadSource getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public long getOffset() {
        return offset;
    }

    /**
     * The flag is set before onCancel runs, so a listener that checks isCanceled() inside it sees
     * true. Calling cancel() twice calls onCancel twice.
     */
    public void cancel() {
        this.canceled = true;
        if (this.listener != null) {
            listener.onCancel(this);
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public String getName() {
        return name;
    }

    public DownloadTask(String url, String key, DownloadListener listener, long offset) {
        this.url = url;
        this.key = key;
        this.listener = listener;
        this.offset = offset;
        // Combines the key with a hash of the URL, so the same key with another URL gives another
        // cacheKey. It is computed only here, so a later setUrl() or update() leaves it unchanged.
        this.cacheKey = key + "@url#" + FileHashUtils.getHash(url);
    }

    public void update(String url, boolean resumable, Map<String, String> headers,
                       int retryCount, int timeout, DownloadListener listener, com.netease.nimlib.report.model.DownloadSource source) {
        this.url = url;
        this.resumable = resumable;
        if (headers != null) {
            this.headers.putAll(headers);
        }
        this.retryCount = retryCount;
        this.timeout = timeout;
        // Unlike headers, the listener is replaced outright, and passing null makes dispatched
        // events skip this task.
        this.listener = listener;
        this.source = source;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setName(String name) {
        this.name = name;
    }
}
