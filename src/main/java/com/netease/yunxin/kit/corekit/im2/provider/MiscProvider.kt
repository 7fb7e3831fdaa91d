/*
 * Forwards cache-size, cache-clearing and log-upload requests to the SDK's MiscService and hands
 * each returned asynchronous result to an optional FetchCallback through toFetchCallback.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.misc.DirCacheFileType
import com.netease.nimlib.sdk.misc.MiscService
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.im2.utils.toFetchCallback

object MiscProvider {

    /**
     * Fetched when the object is first accessed, not lazily on first use.
     */
    private val miscService = NIMClient.getService(MiscService::class.java)

    fun getDirCacheSize(fileType: List<DirCacheFileType>, callback: FetchCallback<Long?>?) {
        val sizeOfDirCache = miscService.getSizeOfDirCache(fileType, 0, 0)
        // If the service returns null, the callback is never invoked.
        sizeOfDirCache?.toFetchCallback(callback)
    }

    fun clearDirCache(fileType: List<DirCacheFileType>, callback: FetchCallback<Void?>?) {
        val clearDirCache = miscService.clearDirCache(fileType, 0, 0)
        clearDirCache?.toFetchCallback(callback)
    }

    fun uploadLogs(callback: FetchCallback<String?>?) {
        val sdkLogUpload = miscService.getSdkLogUpload(false, "", "")
        sdkLogUpload?.toFetchCallback(callback)
    }
}
