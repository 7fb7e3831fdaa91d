/*
 * Stands in for the NetEase IM SDK's V2 upload state of a message's attachment.
 */
package com.netease.nimlib.sdk.v2.message.enums;

public enum V2NIMMessageAttachmentUploadState {
    V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN,
    V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED,
    V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED,
    V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING
}
