/*
 * Stands in for the NetEase IM SDK's V2 message attachment: its raw form, the text the IM server
 * carries (for a custom message, the app's own JSON).
 */
package com.netease.nimlib.sdk.v2.message.attachment;

public interface V2NIMMessageAttachment {
    String getRaw();
}
