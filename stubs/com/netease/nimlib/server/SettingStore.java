/*
 * Stands in for the settings part of NetEase's IM cloud (held by ImServer): each account's mute
 * modes of P2P messages (per account; the P2P conversation's mute follows) and of team messages
 * (per team). A change, by this device or by another device of the account (set, as tests and the
 * host example play it), reaches this process's device while the account is logged in there.
 */
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

import java.util.HashMap;
import java.util.Map;

public final class SettingStore {
    /** The device of this process: what the server sends about an account's settings. */
    public interface Device {
        void onP2PMuteModeChanged(String owner, String accountId, V2NIMP2PMessageMuteMode mode);

        void onTeamMuteModeChanged(String owner, String teamId, V2NIMTeamType type, V2NIMTeamMessageMuteMode mode);
    }

    public static volatile Device device;

    private final ImServer server;
    private final Map<String, Map<String, V2NIMP2PMessageMuteMode>> p2p = new HashMap<>();
    private final Map<String, Map<String, V2NIMTeamMessageMuteMode>> teams = new HashMap<>();

    SettingStore(ImServer server) {
        this.server = server;
    }

    public V2NIMP2PMessageMuteMode p2pMuteMode(String owner, String accountId) {
        synchronized (server) {
            return p2p.getOrDefault(owner, Map.of()).getOrDefault(accountId, V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_OFF);
        }
    }

    public V2NIMTeamMessageMuteMode teamMuteMode(String owner, String teamId) {
        synchronized (server) {
            return teams.getOrDefault(owner, Map.of()).getOrDefault(teamId, V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_OFF);
        }
    }

    public void setP2PMuteMode(String owner, String accountId, V2NIMP2PMessageMuteMode mode) throws ImServer.Failure {
        synchronized (server) {
            String what = "p2p mute " + accountId + " " + mode;
            if (!server.exists(accountId)) throw server.refuse(owner, what, V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST, "no such account");
            p2p.computeIfAbsent(owner, k -> new HashMap<>()).put(accountId, mode);
            try {
                server.setMute(owner, accountId, mode == V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON);
            } catch (ImServer.Failure noConversationYet) {
                // the mode is kept; a conversation made later starts unmuted, as the server's list does
            }
            server.note(owner, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            server.tell(device, owner, d -> d.onP2PMuteModeChanged(owner, accountId, mode));
        }
    }

    public void setTeamMuteMode(String owner, String teamId, V2NIMTeamType type, V2NIMTeamMessageMuteMode mode) {
        synchronized (server) {
            teams.computeIfAbsent(owner, k -> new HashMap<>()).put(teamId, mode);
            server.note(owner, "team mute " + teamId + " " + mode, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            server.tell(device, owner, d -> d.onTeamMuteModeChanged(owner, teamId, type, mode));
        }
    }
}
