/*
 * Stands in for the NetEase IM SDK's V2 team service for the account logged in, on the in-process
 * IM server (TeamStore). For super teams the invitation and the member info updates go as the
 * first commit's super-team requests (SuperInviteMemberRequest, UpdateSuperMemberInfoRequest,
 * UpdateOtherSuperMemberInfoRequest) through RequestDispatcher; the rest is asked of the store
 * directly. Teams there take invitees and applicants at once, so no join action waits: the
 * accept and reject calls find none. Team events of the server reach the team listeners on the
 * main thread.
 */
package com.netease.nimlib.v2.team;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.d.superteam.SuperInviteMemberRequest;
import com.netease.nimlib.biz.d.superteam.UpdateOtherSuperMemberInfoRequest;
import com.netease.nimlib.biz.d.superteam.UpdateSuperMemberInfoRequest;
import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamListener;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamJoinActionInfoQueryOption;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamMemberQueryOption;
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateSelfMemberInfoParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateTeamInfoParams;
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamJoinActionInfoResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberListResult;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.server.TeamStore;
import com.netease.nimlib.v2.service.BaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public final class TeamServiceImpl extends BaseService implements V2NIMTeamService, TeamStore.Device {
    private static final TeamServiceImpl instance = new TeamServiceImpl();
    private final CopyOnWriteArraySet<V2NIMTeamListener> listeners = new CopyOnWriteArraySet<>();

    private TeamServiceImpl() {
        TeamStore.device = this;
    }

    public static TeamServiceImpl get() {
        return instance;
    }

    private interface Act {
        Object run(TeamStore store, String account) throws ImServer.Failure;
    }

    /** Asks the store as the account logged in and replies with the answer. */
    private void ask(Act act) {
        // Every call that takes this path ignores its teamType in this stub: normal and super
        // teams live in one store, where the SDK sends each type to its own service.
        if (checkAvailable("team service")) answer(() -> act.run(ImServer.get().teams, AccountHolder.getAccount()));
    }

    private void send(BaseRequest2 request) {
        request.setCallback(transaction());
        RequestDispatcher.getInstance().send(request);
    }

    private static boolean isSuper(V2NIMTeamType type) {
        return type == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;
    }

    @Override
    public void createTeam(V2NIMCreateTeamParams params, List<String> inviteeAccountIds, String postscript, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<V2NIMCreateTeamResult> success, V2NIMFailureCallback failure) {
        if (params == null || params.getName() == null || params.getName().isEmpty()) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "name is empty").reply();
            return;
        }
        ask((store, account) -> {
            List<String> failed = new ArrayList<>();
            // The postscript and antispamConfig arguments are ignored here; the SDK sends both
            // with the request, and the server screens the team's fields with the antispam
            // settings.
            V2NIMTeam team = store.create(account, params.getTeamType(), params.getName(), params.getAvatar(), params.getServerExtension(), inviteeAccountIds, failed);
            return new V2NIMCreateTeamResult(store.get(account, team.getTeamId()), failed);
        });
    }

    @Override
    public void updateTeamInfo(String teamId, V2NIMTeamType teamType, V2NIMUpdateTeamInfoParams params, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        ask((store, account) -> {
            store.updateInfo(account, teamId, params.getName(), params.getAvatar(), params.getServerExtension());
            return null;
        });
    }

    @Override
    public void leaveTeam(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        ask((store, account) -> {
            store.leave(account, teamId);
            return null;
        });
    }

    @Override
    public void dismissTeam(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        ask((store, account) -> {
            store.dismiss(account, teamId);
            return null;
        });
    }

    @Override
    public void getTeamInfo(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<V2NIMTeam> success, V2NIMFailureCallback failure) {
        ask((store, account) -> store.get(account, teamId));
    }

    @Override
    public void getTeamInfoByIds(List<String> teamIds, V2NIMTeamType teamType, V2NIMSuccessCallback<List<V2NIMTeam>> success, V2NIMFailureCallback failure) {
        ask((store, account) -> {
            List<V2NIMTeam> found = new ArrayList<>();
            for (V2NIMTeam team : store.joined(account, null)) {
                if (teamIds.contains(team.getTeamId())) found.add(team);
            }
            return found;
        });
    }

    @Override
    public void getJoinedTeamList(List<V2NIMTeamType> teamTypes, V2NIMSuccessCallback<List<V2NIMTeam>> success, V2NIMFailureCallback failure) {
        ask((store, account) -> store.joined(account, teamTypes));
    }

    @Override
    public int getJoinedTeamCount(List<V2NIMTeamType> teamTypes) {
        String account = AccountHolder.getAccount();
        return account == null ? 0 : ImServer.get().teams.joined(account, teamTypes).size();
    }

    @Override
    public void inviteMember(String teamId, V2NIMTeamType teamType, List<String> inviteeAccountIds, String postscript, V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure) {
        if (inviteeAccountIds == null || inviteeAccountIds.isEmpty()) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "inviteeAccountIds is empty").reply();
            return;
        }
        if (isSuper(teamType)) {
            SuperInviteMemberRequest request = new SuperInviteMemberRequest();
            request.setTid(teamId);
            request.setAccounts(inviteeAccountIds);
            request.setPostscript(postscript);
            send(request);
            return;
        }
        // For a normal team the postscript is dropped here; the SDK sends it to the invitees with
        // the invitation.
        ask((store, account) -> store.invite(account, teamId, inviteeAccountIds));
    }

    @Override
    public void acceptInvitation(V2NIMTeamJoinActionInfo invitationInfo, V2NIMSuccessCallback<V2NIMTeam> success, V2NIMFailureCallback failure) {
        noJoinAction();
    }

    @Override
    public void rejectInvitation(V2NIMTeamJoinActionInfo invitationInfo, String postscript, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        noJoinAction();
    }

    @Override
    public void applyJoinTeam(String teamId, V2NIMTeamType teamType, String postscript, V2NIMSuccessCallback<V2NIMTeam> success, V2NIMFailureCallback failure) {
        // The postscript is ignored and the application is granted at once by the store; in the
        // SDK it goes to the team's managers, and the applicant may have to wait for their answer.
        ask((store, account) -> store.apply(account, teamId));
    }

    @Override
    public void acceptJoinApplication(V2NIMTeamJoinActionInfo applicationInfo, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        noJoinAction();
    }

    @Override
    public void rejectJoinApplication(V2NIMTeamJoinActionInfo applicationInfo, String postscript, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        noJoinAction();
    }

    private void noJoinAction() {
        transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "no such join action").reply();
    }

    @Override
    public void getTeamJoinActionInfoList(V2NIMTeamJoinActionInfoQueryOption option, V2NIMSuccessCallback<V2NIMTeamJoinActionInfoResult> success, V2NIMFailureCallback failure) {
        // In this stub the option is ignored and the answer is always an empty list with offset 0
        // and finished true; the SDK pages through the join actions it has stored, using the
        // option's types, status and limit.
        transaction().setResult(new V2NIMTeamJoinActionInfoResult(new ArrayList<>(), 0, true)).reply();
    }

    @Override
    public void kickMember(String teamId, V2NIMTeamType teamType, List<String> memberAccountIds, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        ask((store, account) -> {
            store.kick(account, teamId, memberAccountIds);
            return null;
        });
    }

    @Override
    public void transferTeamOwner(String teamId, V2NIMTeamType teamType, String accountId, boolean leave, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        ask((store, account) -> {
            store.transfer(account, teamId, accountId, leave);
            return null;
        });
    }

    @Override
    public void updateTeamMemberRole(String teamId, V2NIMTeamType teamType, List<String> memberAccountIds, V2NIMTeamMemberRole memberRole, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        ask((store, account) -> {
            store.setRole(account, teamId, memberAccountIds, memberRole);
            return null;
        });
    }

    @Override
    public void updateSelfTeamMemberInfo(String teamId, V2NIMTeamType teamType, V2NIMUpdateSelfMemberInfoParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (params == null || (params.getTeamNick() == null && params.getServerExtension() == null)) {
            transaction().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params is empty").reply();
            return;
        }
        PacketBuffer team = new PacketBuffer();
        team.put(1, teamId);
        PacketBuffer changes = new PacketBuffer();
        if (params.getTeamNick() != null) changes.put(5, params.getTeamNick());
        if (params.getServerExtension() != null) changes.put(12, params.getServerExtension());
        if (isSuper(teamType)) {
            send(new UpdateSuperMemberInfoRequest(team, changes));
            return;
        }
        ask((store, account) -> {
            store.updateMember(account, teamId, account, changes);
            return null;
        });
    }

    @Override
    public void updateTeamMemberNick(String teamId, V2NIMTeamType teamType, String accountId, String teamNick, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        PacketBuffer changes = new PacketBuffer();
        changes.put(1, teamId);
        changes.put(3, accountId);
        changes.put(5, teamNick != null ? teamNick : "");
        if (isSuper(teamType)) {
            send(new UpdateOtherSuperMemberInfoRequest(changes));
            return;
        }
        ask((store, account) -> {
            store.updateMember(account, teamId, accountId, changes);
            return null;
        });
    }

    @Override
    public void setTeamChatBannedMode(String teamId, V2NIMTeamType teamType, V2NIMTeamChatBannedMode chatBannedMode, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        ask((store, account) -> {
            store.setBannedMode(account, teamId, chatBannedMode);
            return null;
        });
    }

    @Override
    public void setTeamMemberChatBannedStatus(String teamId, V2NIMTeamType teamType, String accountId, boolean chatBanned, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        ask((store, account) -> {
            store.setMemberBanned(account, teamId, accountId, chatBanned);
            return null;
        });
    }

    @Override
    public void getTeamMemberList(String teamId, V2NIMTeamType teamType, V2NIMTeamMemberQueryOption option, V2NIMSuccessCallback<V2NIMTeamMemberListResult> success, V2NIMFailureCallback failure) {
        // The option is ignored here: every member comes back in one answer marked finished. The
        // SDK pages by the option's limit and filters by its role and chat-banned settings.
        ask((store, account) -> new V2NIMTeamMemberListResult(store.members(account, teamId, null), true));
    }

    @Override
    public void getTeamMemberListByIds(String teamId, V2NIMTeamType teamType, List<String> accountIds, V2NIMSuccessCallback<List<V2NIMTeamMember>> success, V2NIMFailureCallback failure) {
        ask((store, account) -> store.members(account, teamId, accountIds));
    }

    @Override
    public void addTeamListener(V2NIMTeamListener listener) {
        if (listener != null) listeners.add(listener);
    }

    @Override
    public void removeTeamListener(V2NIMTeamListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onTeamEvent(String owner, String event, V2NIMTeam team, List<V2NIMTeamMember> members) {
        NimCore.post(() -> {
            if (!owner.equals(AccountHolder.getAccount())) return;
            for (V2NIMTeamListener l : listeners) {
                switch (event) {
                    case "created": l.onTeamCreated(team); break;
                    case "joined": l.onTeamJoined(team); break;
                    case "left": l.onTeamLeft(team, false); break;
                    case "kicked": l.onTeamLeft(team, true); break;
                    case "dismissed": l.onTeamDismissed(team); break;
                    case "info": l.onTeamInfoUpdated(team); break;
                    case "memberJoined": l.onTeamMemberJoined(members); break;
                    case "memberLeft": l.onTeamMemberLeft(members); break;
                    default: l.onTeamMemberInfoUpdated(members); break;
                }
            }
        });
    }
}
