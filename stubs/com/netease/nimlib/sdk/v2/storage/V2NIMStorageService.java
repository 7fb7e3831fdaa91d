/*
 * Stands in for the NetEase IM SDK's V2 storage service: downloads a file's URL (a file message's
 * attachment URL) into a local file; success gives the file's path.
 */
package com.netease.nimlib.sdk.v2.storage;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;

public interface V2NIMStorageService {
    void downloadFile(String url, String filePath, V2NIMSuccessCallback<String> success, V2NIMFailureCallback failure, V2NIMProgressCallback progress);
}
