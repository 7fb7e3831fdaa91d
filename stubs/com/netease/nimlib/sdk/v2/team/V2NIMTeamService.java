/*
 * Stands in for the NetEase IM SDK's V2 team service (normal and super teams), with the calls the
 * UIKit's TeamProvider makes.
 */
package com.netease.nimlib.sdk.v2.team;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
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

import java.util.List;

/**
 * Declares the team calls with no behaviour of its own. Every call except getJoinedTeamCount
 * returns nothing and hands its outcome to a success or failure callback, while getJoinedTeamCount
 * returns its count directly. Most calls name the team by id together with its V2NIMTeamType. The
 * invitation and application calls instead take a V2NIMTeamJoinActionInfo, which
 * getTeamJoinActionInfoList returns. Team and member changes reach the listeners added through
 * addTeamListener.
 */
public interface V2NIMTeamService {
    void createTeam(V2NIMCreateTeamParams params, List<String> inviteeAccountIds, String postscript, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<V2NIMCreateTeamResult> success, V2NIMFailureCallback failure);

    void updateTeamInfo(String teamId, V2NIMTeamType teamType, V2NIMUpdateTeamInfoParams params, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void leaveTeam(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void dismissTeam(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void getTeamInfo(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<V2NIMTeam> success, V2NIMFailureCallback failure);

    void getTeamInfoByIds(List<String> teamIds, V2NIMTeamType teamType, V2NIMSuccessCallback<List<V2NIMTeam>> success, V2NIMFailureCallback failure);

    void getJoinedTeamList(List<V2NIMTeamType> teamTypes, V2NIMSuccessCallback<List<V2NIMTeam>> success, V2NIMFailureCallback failure);

    int getJoinedTeamCount(List<V2NIMTeamType> teamTypes);

    void inviteMember(String teamId, V2NIMTeamType teamType, List<String> inviteeAccountIds, String postscript, V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure);

    void acceptInvitation(V2NIMTeamJoinActionInfo invitationInfo, V2NIMSuccessCallback<V2NIMTeam> success, V2NIMFailureCallback failure);

    void rejectInvitation(V2NIMTeamJoinActionInfo invitationInfo, String postscript, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void applyJoinTeam(String teamId, V2NIMTeamType teamType, String postscript, V2NIMSuccessCallback<V2NIMTeam> success, V2NIMFailureCallback failure);

    void acceptJoinApplication(V2NIMTeamJoinActionInfo applicationInfo, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void rejectJoinApplication(V2NIMTeamJoinActionInfo applicationInfo, String postscript, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void getTeamJoinActionInfoList(V2NIMTeamJoinActionInfoQueryOption option, V2NIMSuccessCallback<V2NIMTeamJoinActionInfoResult> success, V2NIMFailureCallback failure);

    void kickMember(String teamId, V2NIMTeamType teamType, List<String> memberAccountIds, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void transferTeamOwner(String teamId, V2NIMTeamType teamType, String accountId, boolean leave, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void updateTeamMemberRole(String teamId, V2NIMTeamType teamType, List<String> memberAccountIds, V2NIMTeamMemberRole memberRole, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void updateSelfTeamMemberInfo(String teamId, V2NIMTeamType teamType, V2NIMUpdateSelfMemberInfoParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void updateTeamMemberNick(String teamId, V2NIMTeamType teamType, String accountId, String teamNick, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void setTeamChatBannedMode(String teamId, V2NIMTeamType teamType, V2NIMTeamChatBannedMode chatBannedMode, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void setTeamMemberChatBannedStatus(String teamId, V2NIMTeamType teamType, String accountId, boolean chatBanned, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void getTeamMemberList(String teamId, V2NIMTeamType teamType, V2NIMTeamMemberQueryOption option, V2NIMSuccessCallback<V2NIMTeamMemberListResult> success, V2NIMFailureCallback failure);

    void getTeamMemberListByIds(String teamId, V2NIMTeamType teamType, List<String> accountIds, V2NIMSuccessCallback<List<V2NIMTeamMember>> success, V2NIMFailureCallback failure);

    void addTeamListener(V2NIMTeamListener listener);

    void removeTeamListener(V2NIMTeamListener listener);
}
