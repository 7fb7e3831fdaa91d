/*
 * Stands in for the NetEase IM SDK's start-option reads that FcsLegacyManager makes: whether files
 * go through the FCS service, and the app's download auth strategy (SDKOptions).
 */
package com.netease.nimlib;

import com.netease.nimlib.sdk.FcsDownloadAuthStrategy;
import com.netease.nimlib.sdk.SDKOptions;

public final class e_2 {
    private e_2() {
    }

    public static boolean r() {
        SDKOptions options = NimCore.getOptions();
        return options != null && options.enableFcs;
    }

    public static FcsDownloadAuthStrategy s() {
        SDKOptions options = NimCore.getOptions();
        return options != null ? options.fcsDownloadAuthStrategy : null;
    }
}
