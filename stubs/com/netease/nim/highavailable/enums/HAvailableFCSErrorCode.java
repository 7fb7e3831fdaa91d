/*
 * Stands in for NetEase's HighAvailable FCS result codes.
 */
package com.netease.nim.highavailable.enums;

public enum HAvailableFCSErrorCode {
    kOK(0), kCancel(1), kInvalidTag(2), kError(3), kErrorMoveFile(4);

    private final int value;

    HAvailableFCSErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
