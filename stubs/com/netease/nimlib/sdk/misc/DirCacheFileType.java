/*
 * Stands in for the NetEase IM SDK's kinds of file that it keeps in its cache folders on the
 * device, one folder a kind (MiscServiceImpl); LOG's is the SDK's log.
 */
package com.netease.nimlib.sdk.misc;

public enum DirCacheFileType {
    IMAGE,
    AUDIO,
    VIDEO,
    THUMB,
    FILE,
    LOG
}
