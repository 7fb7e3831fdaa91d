/*
 * Stands in for the NetEase IM SDK's resource download report: start (account, URL, route),
 * progress and result of each download, sent to NetEase's statistics service, which can't be
 * reached here; they go to the log.
 */
package com.netease.nimlib.report;

import com.netease.nimlib.log.core.impl.NimLogger;

public final class o {
    private static final o instance = new o();

    public static o a() {
        return instance;
    }

    public void a(String accountId, String url, int way) {
        NimLogger.d("ResourceReport", "start " + url + " by " + accountId + " way " + way);
    }

    public void a(String url, long size, long total) {
        NimLogger.d("ResourceReport", "progress " + url + " " + size + "/" + total);
    }

    public void b(String url, int result) {
        NimLogger.d("ResourceReport", "end " + url + " result " + result);
    }
}
