/*
 * Stands in for the NetEase IM SDK's entry point (NIMClient). initV2 starts the SDK in this
 * process; getService hands out the SDK's services, which work before the start too (listeners
 * may be added early); the current account is the one logged in, or null; the (V1) status follows
 * the login, the mode is IM once the SDK is started.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;

public final class NIMClient {
    private NIMClient() {
    }

    public static void initV2(Context context, SDKOptions options) {
        NimCore.init(context, options);
    }

    public static <T> T getService(Class<T> service) {
        return NimCore.getService(service);
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        NimCore.getOptions().statusBarNotificationConfig = config;
    }

    /** The SDK's version. */
    public static String getSDKVersion() {
        return "10.5.0";
    }

    public static String getCurrentAccount() {
        return AccountHolder.getAccount();
    }

    public static StatusCode getStatus() {
        switch (NimCore.getService(V2NIMLoginService.class).getLoginStatus()) {
            case V2NIM_LOGIN_STATUS_LOGINED:
                return StatusCode.LOGINED;
            case V2NIM_LOGIN_STATUS_LOGINING:
                return StatusCode.LOGINING;
            default:
                return StatusCode.UNLOGIN;
        }
    }

    public static ModeCode getMode() {
        return NimCore.isReady() ? ModeCode.IM : ModeCode.INIT;
    }
}
