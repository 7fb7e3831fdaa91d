/*
 * Stands in for the NetEase IM SDK's V2 setting service: the account's mute modes of P2P and team
 * messages (and whether a conversation is muted), and the setting listeners.
 */
package com.netease.nimlib.sdk.v2.setting;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

public interface V2NIMSettingService {
    boolean getConversationMuteStatus(String conversationId);

    V2NIMP2PMessageMuteMode getP2PMessageMuteMode(String accountId);

    V2NIMTeamMessageMuteMode getTeamMessageMuteMode(String teamId, V2NIMTeamType teamType);

    void setP2PMessageMuteMode(String accountId, V2NIMP2PMessageMuteMode muteMode, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void setTeamMessageMuteMode(String teamId, V2NIMTeamType teamType, V2NIMTeamMessageMuteMode muteMode, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void addSettingListener(V2NIMSettingListener listener);

    void removeSettingListener(V2NIMSettingListener listener);
}
