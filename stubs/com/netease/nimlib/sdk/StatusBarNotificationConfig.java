/*
 * Stands in for the NetEase IM SDK's settings of the notifications it shows for new messages; kept
 * by NIMClient.updateStatusBarNotificationConfig (this stand-in shows none).
 */
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean ring = true;
    public boolean vibrate = true;
}
