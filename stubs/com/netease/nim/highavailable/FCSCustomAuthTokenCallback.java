/*
 * Stands in for NetEase's HighAvailable FCS answer to a download auth token request.
 */
package com.netease.nim.highavailable;

public interface FCSCustomAuthTokenCallback {
    void onToken(String token);
}
