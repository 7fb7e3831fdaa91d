/*
 * Stands in for the call kit's action on each registered callback (nertcvideocall IterateAction).
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

public interface IterateAction<T> {
    void onAction(T callback);
}
