/*
 * Stands in for NetEase's HighAvailable FCS download auth kinds: none, a URL token, a custom token.
 */
package com.netease.nim.highavailable.enums;

public enum HAvailableDownloadAuthType {
    kNone(0), kUrl(1), kCustom(2);

    private final int value;

    HAvailableDownloadAuthType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
