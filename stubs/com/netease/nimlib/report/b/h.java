/*
 * Stands in for the NetEase IM SDK's report results, as the report numbers them.
 */
package com.netease.nimlib.report.b;

public enum h {
    kSucceed(0), kFailed(1);

    private final int value;

    h(int value) {
        this.value = value;
    }

    public int a() {
        return value;
    }
}
