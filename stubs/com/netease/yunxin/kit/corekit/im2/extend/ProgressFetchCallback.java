/*
 * Stands in for the NetEase IM UIKit's (corekit) fetch callback that also reports progress (0-100).
 */
package com.netease.yunxin.kit.corekit.im2.extend;

public interface ProgressFetchCallback<T> extends FetchCallback<T> {
    void onProgress(int progress);
}
