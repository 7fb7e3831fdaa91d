/*
 * Stands in for the NetEase IM SDK's V2 file attachment of a message: the local file, its size,
 * MD5, extension and name, its URL once uploaded, the storage scene and the upload state.
 */
package com.netease.nimlib.sdk.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;

public interface V2NIMMessageFileAttachment extends V2NIMMessageAttachment {
    String getPath();

    long getSize();

    String getMd5();

    String getUrl();

    String getExt();

    String getName();

    String getSceneName();

    V2NIMMessageAttachmentUploadState getUploadState();
}
