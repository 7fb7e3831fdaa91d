/*
 * Stands in for the call kit's callback fan-out (nertcvideocall NERtcProxyMgr): callbacks added and
 * removed from any thread; the inner callback (the manager's own face) passes each event to all of
 * them, in the order added.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import java.util.concurrent.CopyOnWriteArrayList;

public class NERtcProxyMgr<T> {
    private final CopyOnWriteArrayList<T> callbacks = new CopyOnWriteArrayList<>();
    private T innerCallback;

    protected void initInnerCallback(T innerCallback) {
        this.innerCallback = innerCallback;
    }

    /** The callback that fans out to the ones added. */
    public T getMainInnerCallback() {
        return innerCallback;
    }

    public void iterateCallback(IterateAction<T> action) {
        for (T callback : callbacks) {
            action.onAction(callback);
        }
    }

    public void addCallback(T callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    public void removeCallback(T callback) {
        callbacks.remove(callback);
    }

    public void clear() {
        callbacks.clear();
    }
}
