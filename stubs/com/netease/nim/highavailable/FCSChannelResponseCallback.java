/*
 * Stands in for NetEase's HighAvailable FCS answer to one of its protocol requests.
 */
package com.netease.nim.highavailable;

public interface FCSChannelResponseCallback {
    void fcsChannelResponse(int funId, int code, long sn, byte[] body);
}
