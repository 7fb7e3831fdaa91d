/*
 * Stands in for NetEase's HighAvailable library loader. The library is native (JNI) and not here;
 * its file service is played in Java by HighAvailableFCSService, so there is nothing to load.
 */
package com.netease.nim.highavailable;

public final class HighAvailableObject {
    private HighAvailableObject() {
    }

    public static boolean isLoadLibSuccess() {
        return true;
    }

    public static void loadLibrary() {
    }
}
