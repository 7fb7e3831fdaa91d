/*
 * Stands in for the NetEase IM SDK's download task base: the URL, the file it goes to, and whether
 * it was cancelled.
 */
package com.netease.nimlib.biz.b;

public class f {
    private final String url;
    private final String path;
    private volatile boolean canceled;

    public f(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String g() {
        return url;
    }

    public String h() {
        return path;
    }

    public void k() {
        canceled = true;
    }

    public boolean l() {
        return canceled;
    }
}
