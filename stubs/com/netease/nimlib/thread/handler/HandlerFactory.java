/*
 * Stands in for the NetEase IM SDK's handler factory: callbacks and events of this stand-in all run
 * on the main thread, so the handler is the main looper's (also before the SDK has a context).
 */
package com.netease.nimlib.thread.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class HandlerFactory {
    private HandlerFactory() {
    }

    public static Handler createHandler(Context context) {
        return new Handler(Looper.getMainLooper());
    }
}
