/*
 * Stands in for the IM UIKit's SettingRepo, its P2P mute mode only: it goes through corekit's
 * SettingProvider (first commit) to the SDK's setting service, so a mute set here is what that
 * service reports and its listeners hear; answers come on the main thread, as the UIKit's do.
 */
package com.netease.yunxin.kit.chatkit.repo;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback;
import com.netease.yunxin.kit.corekit.im2.provider.SettingProvider;

public final class SettingRepo {
    private SettingRepo() {
    }

    public static void setP2PMessageMuteMode(String accountId, boolean mute, FetchCallback<Void> callback) {
        SettingProvider.INSTANCE.setP2PMessageMuteMode(accountId,
                mute ? V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON : V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_OFF,
                callback);
    }

    public static void getP2PMessageMuteMode(String accountId, FetchCallback<V2NIMP2PMessageMuteMode> callback) {
        V2NIMP2PMessageMuteMode mode = SettingProvider.INSTANCE.getP2PMessageMuteMode(accountId);
        NimCore.post(() -> callback.onSuccess(mode));
    }
}
