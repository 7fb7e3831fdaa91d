/*
 * Stands in for the NetEase IM SDK's resource download routes, as the report numbers them.
 */
package com.netease.nimlib.report.b;

public enum m {
    kResourceDownlaodWayFCS(1);

    private final int value;

    m(int value) {
        this.value = value;
    }

    public int a() {
        return value;
    }
}
