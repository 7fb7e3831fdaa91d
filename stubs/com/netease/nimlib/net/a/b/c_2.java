/*
 * Stands in for the NetEase IM SDK's upload result callback: the caller's extra, the HTTP code, the
 * FCS result and, on success, the file's URL (else the reason).
 */
package com.netease.nimlib.net.a.b;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;

public interface c_2<T> {
    void a(T extra, int code, HAvailableFCSErrorCode resultCode, String urlOrReason);
}
