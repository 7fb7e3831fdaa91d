/*
 * Stands in for the NetEase IM UIKit's client (corekit): whether the IM SDK is logged in, and as whom.
 */
package com.netease.yunxin.kit.corekit.im2;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;

public final class IMKitClient {
    private IMKitClient() {
    }

    /** The account logged in, or null. */
    public static String account() {
        return NIMClient.getCurrentAccount();
    }

    public static boolean hasLogin() {
        return NIMClient.getService(V2NIMLoginService.class).getLoginStatus() == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED;
    }
}
