/*
 * Stands in for the NetEase IM SDK's start options. The app key names the app on the IM server;
 * the in-process server serves this one app, so it is kept and not checked.
 */
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    /** Team message read receipts (off unless the app turns them on). */
    public boolean enableTeamMsgAck;
}
