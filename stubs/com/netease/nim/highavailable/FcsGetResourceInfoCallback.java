/*
 * Stands in for NetEase's HighAvailable FCS answer to a resource URL lookup: a result code
 * (HAvailableFCSErrorCode's value), the URL and the headers a download of it needs.
 */
package com.netease.nim.highavailable;

import java.util.HashMap;

public interface FcsGetResourceInfoCallback {
    void onGetResourceInfo(int resultCode, String resultMsg, HashMap<String, String> headers);
}
