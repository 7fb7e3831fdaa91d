/*
 * Stands in for the NetEase IM SDK's holder of the handler an event should be delivered on.
 */
package com.netease.nimlib.task;

import android.os.Handler;

public class HandlerHolder {
    private final Handler handler;

    public HandlerHolder(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }
}
