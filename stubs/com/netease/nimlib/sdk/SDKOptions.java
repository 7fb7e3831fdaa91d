/*
 * Stands in for the NetEase IM SDK's start options. The app key names the app on the IM server;
 * the in-process server serves this one app, so it is kept and not checked. Files go through the
 * FCS service unless enableFcs is off (then the plain uploader and downloader), with the app's
 * download auth strategy if it gives one; logDesensitizationConfig is the log masking (none here);
 * serverConfig names the servers of a private deployment (the link's web socket address).
 */
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public boolean enableFcs = true;
    public FcsDownloadAuthStrategy fcsDownloadAuthStrategy;
    public Object logDesensitizationConfig;
    public ServerAddresses serverConfig;
    /** Team message read receipts (off unless the app turns them on). */
    public boolean enableTeamMsgAck;
}
