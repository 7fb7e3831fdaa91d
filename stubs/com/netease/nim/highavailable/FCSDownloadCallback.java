/*
 * Stands in for NetEase's HighAvailable FCS download callback: progress, speed and the result.
 */
package com.netease.nim.highavailable;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;

import java.util.HashMap;

public interface FCSDownloadCallback {
    void onDownloadProgress(long downloadSize, long fileSize);

    void onDownloadSpeed(long speed);

    void onDownloadResult(HAvailableFCSErrorCode resultCode, int httpCode, String filePath, HashMap<String, String> headers);
}
