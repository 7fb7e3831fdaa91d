/*
 * Stands in for NetEase's HighAvailable FCS upload callback: the result, with the file's URL on
 * success and the reason otherwise.
 */
package com.netease.nim.highavailable;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;

public interface FCSUploadCallback {
    void onUploadResult(HAvailableFCSErrorCode resultCode, int httpCode, String urlOrReason);
}
