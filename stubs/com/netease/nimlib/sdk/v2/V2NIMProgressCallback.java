/*
 * Stands in for the NetEase IM SDK's V2 progress callback (of an upload), called on the main thread.
 */
package com.netease.nimlib.sdk.v2;

public interface V2NIMProgressCallback {
    void onProgress(int progress);
}
