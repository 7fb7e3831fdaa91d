/*
 * Stands in for NetEase's HighAvailable FCS callback: what the file service asks of the IM SDK
 * (a download auth token, its own protocol requests) and the end of its start.
 */
package com.netease.nim.highavailable;

import com.netease.nim.highavailable.enums.HAvailableFCSChannelFunID;

public interface HighAvailableFCSCallback {
    void getCustomAuthToken(String originUrl, FCSCustomAuthTokenCallback callback);

    void fcsChannelRequest(HAvailableFCSChannelFunID funId, int code, long sn, byte[] body, FCSChannelResponseCallback response);

    void onInitCallback(boolean result);
}
