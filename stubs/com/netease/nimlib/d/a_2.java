/*
 * Stands in for the NetEase IM SDK's one-value callback (an init result, for FcsLegacyManager).
 */
package com.netease.nimlib.d;

public interface a_2<T> {
    void onCallback(T value);
}
