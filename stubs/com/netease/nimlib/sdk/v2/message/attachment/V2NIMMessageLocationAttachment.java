/*
 * Stands in for the NetEase IM SDK's V2 location attachment: a place's latitude, longitude and address.
 */
package com.netease.nimlib.sdk.v2.message.attachment;

public interface V2NIMMessageLocationAttachment extends V2NIMMessageAttachment {
    double getLatitude();

    double getLongitude();

    String getAddress();
}
