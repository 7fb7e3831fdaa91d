/*
 * Stands in for the NetEase IM SDK's V2 broadcast notification (sent by the app's server to every
 * user). The in-process IM server sends none, and no code reads one.
 */
package com.netease.nimlib.sdk.v2.notification;

public class V2NIMBroadcastNotification {
}
