/*
 * Stands in for NetEase's HighAvailable FCS download kinds: the file itself, an image thumbnail, a
 * video cover.
 */
package com.netease.nim.highavailable.enums;

public enum HAvailableFCSDownloadType {
    kSource(0), kThumbnail(1), kVideoCover(2);

    private final int value;

    HAvailableFCSDownloadType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
