/*
 * Stands in for the NetEase IM SDK's handle of a running upload, which its caller may cancel.
 */
package com.netease.nimlib.v2.u.c;

public abstract class b {
    public abstract void cancel();
}
