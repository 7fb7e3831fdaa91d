/*
 * Stands in for the IM UIKit's SettingRepo, its P2P mute mode only: the mute flag the IM server
 * (stubs/com/netease/nimlib/server/ImServer) keeps on the logged-in account's conversation with the
 * account. The SDK's setting service is not in the stand-in yet, so this reads and writes that flag
 * itself; answers come on the main thread, as the UIKit's do.
 */
package com.netease.yunxin.kit.chatkit.repo;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.server.ImServer;
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback;

public final class SettingRepo {
    private SettingRepo() {
    }

    public static void setP2PMessageMuteMode(String accountId, boolean mute, FetchCallback<Void> callback) {
        try {
            ImServer.get().setMute(AccountHolder.getAccount(), accountId, mute);
            NimCore.post(() -> callback.onSuccess(null));
        } catch (ImServer.Failure e) {
            NimCore.post(() -> callback.onError(e.code, e.getMessage()));
        }
    }

    public static void getP2PMessageMuteMode(String accountId, FetchCallback<V2NIMP2PMessageMuteMode> callback) {
        try {
            for (ImServer.Conversation c : ImServer.get().getConversations(AccountHolder.getAccount())) {
                if (c.targetId.equals(accountId)) {
                    V2NIMP2PMessageMuteMode mode = c.mute ? V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON
                            : V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_OFF;
                    NimCore.post(() -> callback.onSuccess(mode));
                    return;
                }
            }
            NimCore.post(() -> callback.onSuccess(V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_OFF));
        } catch (ImServer.Failure e) {
            NimCore.post(() -> callback.onError(e.code, e.getMessage()));
        }
    }
}
