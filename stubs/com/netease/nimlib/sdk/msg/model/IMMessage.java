/*
 * Stands in for the NetEase IM SDK's (V1) message interface (IMMessageImpl is one).
 */
package com.netease.nimlib.sdk.msg.model;

public interface IMMessage {
    String getUuid();

    long getServerId();

    long getTime();

    String getContent();
}
