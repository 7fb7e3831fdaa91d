/*
 * Stands in for the NetEase IM SDK's V2 setting listener: mute-mode changes of the account's P2P
 * and team messages.
 */
package com.netease.nimlib.sdk.v2.setting;

import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

public interface V2NIMSettingListener {
    void onTeamMessageMuteModeChanged(String teamId, V2NIMTeamType teamType, V2NIMTeamMessageMuteMode muteMode);

    void onP2PMessageMuteModeChanged(String accountId, V2NIMP2PMessageMuteMode muteMode);
}
