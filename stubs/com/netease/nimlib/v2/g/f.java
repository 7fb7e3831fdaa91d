/*
 * Stands in for the NetEase IM SDK's holder of the HighAvailable FCS service: starts it (telling
 * the callback when it is up), hands it out while it runs, and releases it.
 */
package com.netease.nimlib.v2.g;

import com.netease.nim.highavailable.HighAvailableFCSCallback;
import com.netease.nim.highavailable.HighAvailableFCSService;

public class f {
    private volatile HighAvailableFCSService service;

    public boolean c() {
        return service != null;
    }

    public HighAvailableFCSService e() {
        return service;
    }

    public void a(HighAvailableFCSCallback callback) {
        service = new HighAvailableFCSService();
        callback.onInitCallback(true);
    }

    public void d() {
        HighAvailableFCSService old = service;
        service = null;
        if (old != null) old.release();
    }
}
