/*
 * Stands in for the NetEase IM SDK's one-value callback.
 */
package com.netease.nimlib.util;

public final class Callbacks {
    private Callbacks() {
    }

    public interface Callback<T> {
        void onResult(T result);
    }
}
