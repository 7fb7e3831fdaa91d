/*
 * Stands in for the NetEase IM SDK's download host report (which hosts a file came from), sent to
 * NetEase's statistics service, which can't be reached here; it goes to the log.
 */
package com.netease.nimlib.net.transfer.report;

import com.netease.nimlib.log.core.impl.NimLogger;

public final class DownloadReporter {
    private DownloadReporter() {
    }

    public static void addHost(String file, String host) {
        NimLogger.d("DownloadReporter", file + " from " + host);
    }

    public static void finishHost(String file, String host) {
        NimLogger.d("DownloadReporter", file + " done from " + host);
    }
}
