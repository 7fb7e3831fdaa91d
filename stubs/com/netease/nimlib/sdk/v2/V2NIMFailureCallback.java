/*
 * Stands in for the NetEase IM SDK's V2 failure callback, called on the main thread.
 */
package com.netease.nimlib.sdk.v2;

public interface V2NIMFailureCallback {
    void onFailure(V2NIMError error);
}
