/*
 * Stands in for the NetEase IM SDK's misc service (older V1 calls): the size of its cache folders
 * of the file types asked, their clearing, and the upload of its log (MiscServiceImpl).
 */
package com.netease.nimlib.sdk.misc;

import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

public interface MiscService {
    /** The bytes of the files of those types last changed from startTime to endTime (0: no bound). */
    InvocationFuture<Long> getSizeOfDirCache(List<DirCacheFileType> fileTypes, long startTime, long endTime);

    /** Deletes the files that getSizeOfDirCache counts. */
    InvocationFuture<Void> clearDirCache(List<DirCacheFileType> fileTypes, long startTime, long endTime);

    /** Uploads the SDK's log and answers its URL; the flag and the two strings are the SDK's options for it. */
    InvocationFuture<String> getSdkLogUpload(boolean flag, String name, String extra);
}
