/*
 * Stands in for the NetEase IM SDK's V2 setting service: the mute modes of the account logged in,
 * kept on the in-process IM server (SettingStore); a change reported by the server (this device's
 * or another device's) reaches the setting listeners through the first commit's
 * SettingNotificationCenter.
 */
package com.netease.nimlib.v2.setting;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingListener;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingService;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.server.SettingStore;
import com.netease.nimlib.v2.notification.SettingNotificationCenter;
import com.netease.nimlib.v2.service.V2BaseService;

public final class SettingServiceImpl extends V2BaseService implements V2NIMSettingService, SettingStore.Device {
    private static final SettingServiceImpl instance = new SettingServiceImpl();

    private SettingServiceImpl() {
        SettingStore.device = this;
    }

    public static SettingServiceImpl get() {
        return instance;
    }

    @Override
    public boolean getConversationMuteStatus(String conversationId) {
        String target = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        if (V2NIMConversationIdUtil.conversationType(conversationId) == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            return getP2PMessageMuteMode(target) == V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON;
        }
        return getTeamMessageMuteMode(target, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL) != V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_OFF;
    }

    @Override
    public V2NIMP2PMessageMuteMode getP2PMessageMuteMode(String accountId) {
        return ImServer.get().settings.p2pMuteMode(AccountHolder.getAccount(), accountId);
    }

    @Override
    public V2NIMTeamMessageMuteMode getTeamMessageMuteMode(String teamId, V2NIMTeamType teamType) {
        // In this stub the teamType argument is ignored, so a normal and a super team with the
        // same id share one mute mode; the SDK takes the type to tell the two kinds of team apart.
        return ImServer.get().settings.teamMuteMode(AccountHolder.getAccount(), teamId);
    }

    @Override
    public void setP2PMessageMuteMode(String accountId, V2NIMP2PMessageMuteMode muteMode, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (accountId == null || accountId.isEmpty() || muteMode == null || AccountHolder.getAccount() == null) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId or muteMode is empty, or not logged in").reply();
            return;
        }
        answer(() -> {
            ImServer.get().settings.setP2PMuteMode(AccountHolder.getAccount(), accountId, muteMode);
            return null;
        });
    }

    @Override
    public void setTeamMessageMuteMode(String teamId, V2NIMTeamType teamType, V2NIMTeamMessageMuteMode muteMode, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (teamId == null || teamId.isEmpty() || muteMode == null || AccountHolder.getAccount() == null) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "teamId or muteMode is empty, or not logged in").reply();
            return;
        }
        ImServer.get().settings.setTeamMuteMode(AccountHolder.getAccount(), teamId, teamType, muteMode);
        transaction().reply();
    }

    @Override
    public void addSettingListener(V2NIMSettingListener listener) {
        SettingNotificationCenter.addListener(listener);
    }

    @Override
    public void removeSettingListener(V2NIMSettingListener listener) {
        SettingNotificationCenter.removeListener(listener);
    }

    @Override
    public void onP2PMuteModeChanged(String owner, String accountId, V2NIMP2PMessageMuteMode mode) {
        SettingNotificationCenter.notifyP2PMessageMuteModeChanged(accountId, mode);
    }

    @Override
    public void onTeamMuteModeChanged(String owner, String teamId, V2NIMTeamType type, V2NIMTeamMessageMuteMode mode) {
        SettingNotificationCenter.notifyTeamMessageMuteModeChanged(teamId, type, mode);
    }
}
