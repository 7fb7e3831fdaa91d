/*
 * Stands in for the team part of NetEase's IM cloud (held by ImServer): normal and super teams with
 * their members (role, team nick, extension, chat ban) and each account's read acknowledgements of
 * super-team sessions. Invitees and applicants join at once (no verification). The owner and the
 * managers invite no differently from members, but only they kick, rename others, change the team
 * or ban chat; only the owner dismisses, transfers or sets roles, and does not leave. A device's
 * super-team requests arrive through handle (commands 5 invite, 10 own member info, 25 and 32
 * acknowledge, 30 another member's info); the rest through the team service. What changes reaches
 * the members logged in on this process's device (Device).
 */
package com.netease.nimlib.server;

import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps teams in creation order, with numeric ids counting up from 100001, and for each account
 * the latest acknowledged time of each team. All of this is guarded by the server's monitor, so
 * device requests and team-service calls run one at a time. Each operation checks the caller
 * through a chain (the team exists, then the caller is a member, then a manager or the owner), and
 * a failed step throws what server.refuse returns. On success the call is recorded with
 * server.note, and events go to Device through server.tell, with the team's snapshot taken inside
 * the callback. dismiss removes the team from the map before notifying, yet still reaches its
 * members because the Team object keeps its member map. transfer makes the caller an ordinary
 * member before the optional leave, so the owner check in leave passes and the reentrant lock lets
 * the nested call run.
 */
public final class TeamStore {
    /** The device of this process: team events of an account (created, joined, left, kicked, dismissed, info, memberJoined, memberLeft, memberInfo). */
    public interface Device {
        void onTeamEvent(String owner, String event, V2NIMTeam team, List<V2NIMTeamMember> members);
    }

    public static volatile Device device;

    private static final class Team {
        String id;
        V2NIMTeamType type;
        String name;
        String avatar;
        String owner;
        String serverExtension;
        long createTime;
        V2NIMTeamChatBannedMode bannedMode = V2NIMTeamChatBannedMode.V2NIM_TEAM_CHAT_BANNED_MODE_UNBAN;
        final Map<String, V2NIMTeamMember> members = new LinkedHashMap<>();

        V2NIMTeam snapshot() {
            return new V2NIMTeam(id, type, name, avatar, owner, members.size(), createTime, serverExtension, bannedMode);
        }
    }

    private final ImServer server;
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, Map<String, Long>> acks = new HashMap<>();
    private long lastId = 100000;

    TeamStore(ImServer server) {
        this.server = server;
    }

    /** A super-team request of the device logged in as caller. */
    public Object handle(String caller, byte commandId, Pack pack) throws ImServer.Failure {
        synchronized (server) {
            switch (commandId) {
                case 5: {
                    @SuppressWarnings("unchecked")
                    List<String> accounts = (List<String>) pack.get(1);
                    return invite(caller, (String) pack.get(0), accounts);
                }
                case 10: {
                    PacketBuffer changes = (PacketBuffer) pack.get(1);
                    updateMember(caller, ((PacketBuffer) pack.get(0)).get(1), caller, changes);
                    return null;
                }
                case 30: {
                    PacketBuffer changes = (PacketBuffer) pack.get(0);
                    updateMember(caller, changes.get(1), changes.get(3), changes);
                    return null;
                }
                case 25:
                    ack(caller, (String) pack.get(0), (Long) pack.get(1));
                    return null;
                case 32:
                    for (int i = 1; i < pack.size(); i++) {
                        PacketBuffer item = (PacketBuffer) pack.get(i);
                        if (item.has(2)) ack(caller, item.get(2), item.getLong(3));
                    }
                    return null;
                default:
                    throw server.refuse(caller, "super team " + commandId, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "no such command");
            }
        }
    }

    public V2NIMTeam create(String caller, V2NIMTeamType type, String name, String avatar, String serverExtension, List<String> invitees, List<String> failed) throws ImServer.Failure {
        synchronized (server) {
            Team team = new Team();
            team.id = String.valueOf(++lastId);
            team.type = type;
            team.name = name;
            team.avatar = avatar;
            team.serverExtension = serverExtension;
            team.owner = caller;
            team.createTime = System.currentTimeMillis();
            team.members.put(caller, new V2NIMTeamMember(team.id, type, caller, V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_OWNER, team.createTime, null));
            teams.put(team.id, team);
            server.note(caller, "create team " + team.id, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            send(caller, "created", team, Collections.emptyList());
            failed.addAll(invite(caller, team.id, invitees != null ? invitees : Collections.emptyList()));
            return team.snapshot();
        }
    }

    /** Adds the accounts that exist and are not in yet; answers the others. */
    public List<String> invite(String caller, String teamId, List<String> accounts) throws ImServer.Failure {
        synchronized (server) {
            Team team = member(caller, teamId, "invite");
            List<String> failed = new ArrayList<>();
            List<V2NIMTeamMember> joined = new ArrayList<>();
            for (String account : accounts) {
                if (!server.exists(account) || team.members.containsKey(account)) {
                    failed.add(account);
                    continue;
                }
                V2NIMTeamMember m = new V2NIMTeamMember(teamId, team.type, account, V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_NORMAL, System.currentTimeMillis(), caller);
                team.members.put(account, m);
                joined.add(m.copy());
            }
            server.note(caller, "invite " + accounts + " to " + teamId, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            if (!joined.isEmpty()) {
                for (V2NIMTeamMember m : joined) send(m.getAccountId(), "joined", team, Collections.emptyList());
                toMembers(team, "memberJoined", joined, null);
            }
            return failed;
        }
    }

    /** account joins by its own application. */
    public V2NIMTeam apply(String account, String teamId) throws ImServer.Failure {
        synchronized (server) {
            Team team = team(account, teamId, "apply");
            if (!team.members.containsKey(account)) {
                V2NIMTeamMember m = new V2NIMTeamMember(teamId, team.type, account, V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_NORMAL, System.currentTimeMillis(), null);
                team.members.put(account, m);
                send(account, "joined", team, Collections.emptyList());
                toMembers(team, "memberJoined", Collections.singletonList(m.copy()), account);
            }
            server.note(account, "apply " + teamId, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            return team.snapshot();
        }
    }

    /** Changes account's team nick (tag 5) or extension (tag 12); another's only as owner or manager. */
    public void updateMember(String caller, String teamId, String account, PacketBuffer changes) throws ImServer.Failure {
        synchronized (server) {
            String what = "update member " + account + " of " + teamId;
            Team team = !caller.equals(account) ? manager(caller, teamId, what) : member(caller, teamId, what);
            V2NIMTeamMember m = team.members.get(account);
            if (m == null) throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "not a member: " + account);
            if (changes.has(5)) m.setTeamNick(changes.get(5));
            if (changes.has(12)) m.setServerExtension(changes.get(12));
            server.note(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            toMembers(team, "memberInfo", Collections.singletonList(m.copy()), null);
        }
    }

    public void ack(String caller, String teamId, long time) throws ImServer.Failure {
        synchronized (server) {
            member(caller, teamId, "ack");
            acks.computeIfAbsent(caller, k -> new HashMap<>()).merge(teamId, Math.max(0, time), Math::max);
            server.note(caller, "ack " + teamId, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        }
    }

    /** The time account acknowledged teamId's messages up to; 0: never. */
    public long ackTime(String account, String teamId) {
        synchronized (server) {
            return acks.getOrDefault(account, Collections.emptyMap()).getOrDefault(teamId, 0L);
        }
    }

    public void updateInfo(String caller, String teamId, String name, String avatar, String serverExtension) throws ImServer.Failure {
        synchronized (server) {
            Team team = manager(caller, teamId, "update team " + teamId);
            if (name != null) team.name = name;
            if (avatar != null) team.avatar = avatar;
            if (serverExtension != null) team.serverExtension = serverExtension;
            server.note(caller, "update team " + teamId, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            toMembers(team, "info", Collections.emptyList(), null);
        }
    }

    public void leave(String caller, String teamId) throws ImServer.Failure {
        synchronized (server) {
            Team team = member(caller, teamId, "leave " + teamId);
            if (caller.equals(team.owner)) throw server.refuse(caller, "leave " + teamId, V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE, "the owner does not leave");
            V2NIMTeamMember m = team.members.remove(caller);
            server.note(caller, "leave " + teamId, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            send(caller, "left", team, Collections.emptyList());
            toMembers(team, "memberLeft", Collections.singletonList(m), null);
        }
    }

    public void kick(String caller, String teamId, List<String> accounts) throws ImServer.Failure {
        synchronized (server) {
            String what = "kick " + accounts + " from " + teamId;
            Team team = manager(caller, teamId, what);
            if (accounts.contains(team.owner)) throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE, "the owner is not kicked");
            List<V2NIMTeamMember> left = new ArrayList<>();
            for (String account : accounts) {
                V2NIMTeamMember m = team.members.remove(account);
                if (m != null) {
                    left.add(m);
                    send(account, "kicked", team, Collections.emptyList());
                }
            }
            server.note(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            toMembers(team, "memberLeft", left, null);
        }
    }

    public void dismiss(String caller, String teamId) throws ImServer.Failure {
        synchronized (server) {
            Team team = owner(caller, teamId, "dismiss " + teamId);
            teams.remove(teamId);
            server.note(caller, "dismiss " + teamId, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            toMembers(team, "dismissed", Collections.emptyList(), null);
        }
    }

    public void transfer(String caller, String teamId, String account, boolean leave) throws ImServer.Failure {
        synchronized (server) {
            String what = "transfer " + teamId + " to " + account;
            Team team = owner(caller, teamId, what);
            V2NIMTeamMember next = team.members.get(account);
            if (next == null || account.equals(caller)) throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "not another member: " + account);
            next.setMemberRole(V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_OWNER);
            team.members.get(caller).setMemberRole(V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_NORMAL);
            team.owner = account;
            server.note(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            toMembers(team, "memberInfo", List.of(next.copy(), team.members.get(caller).copy()), null);
            if (leave) leave(caller, teamId);
        }
    }

    public void setRole(String caller, String teamId, List<String> accounts, V2NIMTeamMemberRole role) throws ImServer.Failure {
        synchronized (server) {
            String what = "role " + role + " " + accounts + " in " + teamId;
            Team team = owner(caller, teamId, what);
            if (role == V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_OWNER || accounts.contains(caller)) {
                throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "the owner changes by transfer");
            }
            List<V2NIMTeamMember> changed = new ArrayList<>();
            for (String account : accounts) {
                V2NIMTeamMember m = team.members.get(account);
                if (m == null) throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "not a member: " + account);
                m.setMemberRole(role);
                changed.add(m.copy());
            }
            server.note(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            toMembers(team, "memberInfo", changed, null);
        }
    }

    public void setBannedMode(String caller, String teamId, V2NIMTeamChatBannedMode mode) throws ImServer.Failure {
        synchronized (server) {
            Team team = manager(caller, teamId, "ban mode " + teamId);
            team.bannedMode = mode;
            server.note(caller, "ban mode " + teamId, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            toMembers(team, "info", Collections.emptyList(), null);
        }
    }

    public void setMemberBanned(String caller, String teamId, String account, boolean banned) throws ImServer.Failure {
        synchronized (server) {
            String what = "ban " + account + " in " + teamId;
            Team team = manager(caller, teamId, what);
            V2NIMTeamMember m = team.members.get(account);
            if (m == null) throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "not a member: " + account);
            m.setChatBanned(banned);
            server.note(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            toMembers(team, "memberInfo", Collections.singletonList(m.copy()), null);
        }
    }

    /** The team as caller (a member) sees it. */
    public V2NIMTeam get(String caller, String teamId) throws ImServer.Failure {
        synchronized (server) {
            return member(caller, teamId, "team " + teamId).snapshot();
        }
    }

    /** The teams account is in, of the types given (null or empty: all). */
    public List<V2NIMTeam> joined(String account, List<V2NIMTeamType> types) {
        synchronized (server) {
            List<V2NIMTeam> list = new ArrayList<>();
            for (Team team : teams.values()) {
                if (team.members.containsKey(account) && (types == null || types.isEmpty() || types.contains(team.type))) list.add(team.snapshot());
            }
            return list;
        }
    }

    /** The members (all, or those of accounts), copies in the order they joined. */
    public List<V2NIMTeamMember> members(String caller, String teamId, List<String> accounts) throws ImServer.Failure {
        synchronized (server) {
            List<V2NIMTeamMember> list = new ArrayList<>();
            for (V2NIMTeamMember m : member(caller, teamId, "members of " + teamId).members.values()) {
                if (accounts == null || accounts.contains(m.getAccountId())) list.add(m.copy());
            }
            return list;
        }
    }

    private Team team(String caller, String teamId, String what) throws ImServer.Failure {
        Team team = teams.get(teamId);
        if (team == null) throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "no such team: " + teamId);
        return team;
    }

    private Team member(String caller, String teamId, String what) throws ImServer.Failure {
        Team team = team(caller, teamId, what);
        if (!team.members.containsKey(caller)) throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE, "not in team " + teamId);
        return team;
    }

    private Team manager(String caller, String teamId, String what) throws ImServer.Failure {
        Team team = member(caller, teamId, what);
        if (team.members.get(caller).getMemberRole() == V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_NORMAL) {
            throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE, "only the owner or a manager");
        }
        return team;
    }

    private Team owner(String caller, String teamId, String what) throws ImServer.Failure {
        Team team = member(caller, teamId, what);
        if (!caller.equals(team.owner)) throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE, "only the owner");
        return team;
    }

    private void toMembers(Team team, String event, List<V2NIMTeamMember> members, String except) {
        for (String account : team.members.keySet()) {
            if (!account.equals(except)) send(account, event, team, members);
        }
    }

    private void send(String owner, String event, Team team, List<V2NIMTeamMember> members) {
        server.tell(device, owner, d -> d.onTeamEvent(owner, event, team.snapshot(), members));
    }
}
