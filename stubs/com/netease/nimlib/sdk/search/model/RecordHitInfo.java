/*
 * Stands in for the NetEase IM SDK's search hit: where in the matched text the keyword starts and
 * ends.
 */
package com.netease.nimlib.sdk.search.model;

import java.io.Serializable;

public class RecordHitInfo implements Serializable {
    public final int start;
    public final int end;

    public RecordHitInfo(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
