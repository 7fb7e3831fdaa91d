/*
 * Wraps the messaging SDK's team service in one object, turning its success and error lambdas into
 * either a FetchCallback or a suspending ResultInfo. Each method forwards its arguments unchanged
 * to the same service instance, obtained lazily. On success the SDK result goes to the callback or
 * becomes a ResultInfo. On error only the code and description are passed on. Listeners added with
 * addTeamListener stay registered with the service until removeTeamListener is called with the
 * same object.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig
import com.netease.nimlib.sdk.v2.team.V2NIMTeamListener
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamJoinActionInfoQueryOption
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamMemberQueryOption
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateSelfMemberInfoParams
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateTeamInfoParams
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamJoinActionInfoResult
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberListResult
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.model.ErrorMsg
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object TeamProvider {
  /**
   * The service is looked up on the first call to any method, not when the object loads, and that
   * one instance is reused afterwards; Kotlin's default lazy makes this first lookup synchronized
   * across threads.
   */
  private val teamService: V2NIMTeamService by lazy { NIMClient.getService(V2NIMTeamService::class.java) }

  /**
   * The success lambda forwards the resulting V2NIMTeam. The error lambda forwards only error.code
   * and error.desc. With no callback, both outcomes are dropped, as in every method below with an
   * optional callback.
   */
  fun acceptInvite(invitationInfo: V2NIMTeamJoinActionInfo, callback: FetchCallback<V2NIMTeam>? = null) {
    teamService.acceptInvitation(invitationInfo, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Success carries a Void result, so callers should treat onSuccess as a completion signal rather
   * than read its argument.
   */
  fun acceptJoinApplication(invitationInfo: V2NIMTeamJoinActionInfo, callback: FetchCallback<Void>? = null) {
    teamService.acceptJoinApplication(invitationInfo, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  fun addTeamListener(listener: V2NIMTeamListener) {
    teamService.addTeamListener(listener)
  }

  /**
   * The postscript is non-null here, unlike in inviteMember and the reject methods, where it may
   * be omitted.
   */
  fun applyJoinTeam(teamId: String, teamType: V2NIMTeamType, postscript: String, callback: FetchCallback<V2NIMTeam>? = null) {
    teamService.applyJoinTeam(teamId, teamType, postscript, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * accountList, postscript and the antispam config are forwarded as given, so a null postscript
   * or config reaches the service as null.
   */
  fun createTeam(teamParam: V2NIMCreateTeamParams, accountList: List<String>, postscript: String? = null, config: V2NIMAntispamConfig? = null, callback: FetchCallback<V2NIMCreateTeamResult>? = null) {
    teamService.createTeam(teamParam, accountList, postscript, config, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  fun dismissTeam(teamId: String, teamType: V2NIMTeamType, callback: FetchCallback<Void>? = null) {
    teamService.dismissTeam(teamId, teamType, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * This is the only synchronous query in the object: it returns the count directly, with no
   * callback and no suspension.
   */
  fun getJoinedTeamCount(teamTypeList: List<V2NIMTeamType>): Int {
    return teamService.getJoinedTeamCount(teamTypeList)
  }

  /**
   * Passes null instead of a type list. getJoinedTeamListByType differs only by passing a
   * one-element list. The callback is required here, so success and errors are always delivered.
   */
  fun getJoinedTeamList(callback: FetchCallback<List<V2NIMTeam>>) {
    teamService.getJoinedTeamList(null, { result -> callback.onSuccess(result) }) { error ->
      callback.onError(error.code, error.desc)
    }
  }

  fun getJoinedTeamListByType(teamType: V2NIMTeamType, callback: FetchCallback<List<V2NIMTeam>>) {
    teamService.getJoinedTeamList(listOf(teamType), { result -> callback.onSuccess(result) }) { error ->
      callback.onError(error.code, error.desc)
    }
  }

  /**
   * The team type is always V2NIM_TEAM_TYPE_NORMAL. For any other type, use getTeamInfoByType,
   * which takes the type as an argument and otherwise behaves the same.
   */
  fun getTeamInfo(tid: String, callback: FetchCallback<V2NIMTeam>? = null) {
    teamService.getTeamInfo(tid, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  @JvmStatic
  fun getTeamInfoByIds(teamIds: List<String>, teamType: V2NIMTeamType, callback: FetchCallback<List<V2NIMTeam>>?) {
    teamService.getTeamInfoByIds(teamIds, teamType, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  fun getTeamInfoByType(tid: String, teamType: V2NIMTeamType, callback: FetchCallback<V2NIMTeam>) {
    teamService.getTeamInfo(tid, teamType, { result -> callback.onSuccess(result) }) { error ->
      callback.onError(error.code, error.desc)
    }
  }

  /**
   * Suspends until the service answers. A success becomes ResultInfo(result). A failure becomes a
   * ResultInfo with a null value, false, and an ErrorMsg holding the code and description, so
   * errors are returned rather than thrown.
   */
  suspend fun getTeamJoinActionInfoList(option: V2NIMTeamJoinActionInfoQueryOption?): ResultInfo<V2NIMTeamJoinActionInfoResult> {
    // A continuation from suspendCoroutine may be resumed only once, so this relies on exactly one
    // of the two lambdas firing. Until one fires the coroutine stays suspended, and cancelling it
    // does not end that wait.
    return suspendCoroutine {
      teamService.getTeamJoinActionInfoList(option, { result -> it.resume(ResultInfo(result)) }) { error ->
        it.resume(ResultInfo(null, false, ErrorMsg(error.code, error.desc)))
      }
    }
  }

  /**
   * The option defaults to null and is passed through unchanged. Paging or filtering is whatever
   * the service does with it.
   */
  fun getTeamMemberList(tid: String, teamType: V2NIMTeamType, option: V2NIMTeamMemberQueryOption? = null, callback: FetchCallback<V2NIMTeamMemberListResult>? = null) {
    teamService.getTeamMemberList(tid, teamType, option, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  fun getTeamMemberListByIds(tid: String, teamType: V2NIMTeamType, memberList: List<String>, callback: FetchCallback<List<V2NIMTeamMember>>? = null) {
    teamService.getTeamMemberListByIds(tid, teamType, memberList, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Same call as getTeamMemberList, but suspending. teamId and teamType are nullable here and go
   * to the service as given. Success and failure are wrapped in the same way as
   * getTeamJoinActionInfoList.
   */
  suspend fun getTeamMemberListCoroutine(teamId: String?, teamType: V2NIMTeamType?, option: V2NIMTeamMemberQueryOption? = null): ResultInfo<V2NIMTeamMemberListResult> {
    return suspendCoroutine {
      teamService.getTeamMemberList(teamId, teamType, option, { result -> it.resume(ResultInfo(result)) }) { error ->
        it.resume(ResultInfo(null, false, ErrorMsg(error.code, error.desc)))
      }
    }
  }

  /**
   * The success value is a list of strings returned by the service, forwarded without change.
   */
  fun inviteMember(teamId: String, teamType: V2NIMTeamType, accounts: List<String>, postscript: String? = null, callback: FetchCallback<List<String>>? = null) {
    teamService.inviteMember(teamId, teamType, accounts, postscript, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  fun kickMember(teamId: String, teamType: V2NIMTeamType, accounts: List<String>, callback: FetchCallback<Void>? = null) {
    teamService.kickMember(teamId, teamType, accounts, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  fun leaveTeam(teamId: String, teamType: V2NIMTeamType, callback: FetchCallback<Void>? = null) {
    teamService.leaveTeam(teamId, teamType, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * rejectInvite and rejectJoinApplication take the same join action info type, but each calls a
   * different service method.
   */
  fun rejectInvite(invitationInfo: V2NIMTeamJoinActionInfo, postscript: String? = null, callback: FetchCallback<Void>? = null) {
    teamService.rejectInvitation(invitationInfo, postscript, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  fun rejectJoinApplication(invitationInfo: V2NIMTeamJoinActionInfo, postscript: String? = null, callback: FetchCallback<Void>? = null) {
    teamService.rejectJoinApplication(invitationInfo, postscript, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Pass the same instance that was given to addTeamListener.
   */
  fun removeTeamListener(listener: V2NIMTeamListener) {
    teamService.removeTeamListener(listener)
  }

  fun setTeamChatBannedMode(teamId: String, teamType: V2NIMTeamType, mode: V2NIMTeamChatBannedMode, callback: FetchCallback<Void>? = null) {
    teamService.setTeamChatBannedMode(teamId, teamType, mode, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * A single account is switched on or off according to chatBanned. setTeamChatBannedMode changes
   * the mode for the whole team instead.
   */
  fun setTeamMemberChatBannedStatus(teamId: String, teamType: V2NIMTeamType, account: String, chatBanned: Boolean, callback: FetchCallback<Void>? = null) {
    teamService.setTeamMemberChatBannedStatus(teamId, teamType, account, chatBanned, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * The leave flag is forwarded with the new owner's account, so both are sent in the one service
   * call.
   */
  fun transferTeamOwner(teamId: String, teamType: V2NIMTeamType, account: String, leave: Boolean, callback: FetchCallback<Void>? = null) {
    teamService.transferTeamOwner(teamId, teamType, account, leave, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  fun updateSelfTeamMemberInfo(teamId: String, teamType: V2NIMTeamType, updateSelfParam: V2NIMUpdateSelfMemberInfoParams, callback: FetchCallback<Void>? = null) {
    teamService.updateSelfTeamMemberInfo(teamId, teamType, updateSelfParam, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Maps to the service's updateTeamInfo. The antispam config may be null, as in createTeam.
   */
  fun updateTeam(teamId: String, teamType: V2NIMTeamType, updateTeamParams: V2NIMUpdateTeamInfoParams, config: V2NIMAntispamConfig? = null, callback: FetchCallback<Void>? = null) {
    teamService.updateTeamInfo(teamId, teamType, updateTeamParams, config, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  fun updateTeamMemberNick(teamId: String, teamType: V2NIMTeamType, account: String, nick: String, callback: FetchCallback<Void>? = null) {
    teamService.updateTeamMemberNick(teamId, teamType, account, nick, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * The same memberRole is applied to every account in memberList in one call.
   */
  fun updateTeamMemberRole(teamId: String, teamType: V2NIMTeamType, memberList: List<String>, memberRole: V2NIMTeamMemberRole, callback: FetchCallback<Void>? = null) {
    teamService.updateTeamMemberRole(teamId, teamType, memberList, memberRole, { result -> callback?.onSuccess(result) }) { error ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Suspending counterpart of the callback overload. The ids and type may be null and are
   * forwarded as given. It returns a ResultInfo holding the team list, or an ErrorMsg on failure.
   */
  suspend fun getTeamInfoByIds(teamIds: List<String>?, teamType: V2NIMTeamType?): ResultInfo<List<V2NIMTeam>> {
    return suspendCoroutine {
      teamService.getTeamInfoByIds(teamIds, teamType, { result -> it.resume(ResultInfo(result)) }) { error ->
        it.resume(ResultInfo(null, false, ErrorMsg(error.code, error.desc)))
      }
    }
  }

  /**
   * Suspending counterpart of the callback version. All three arguments may be null and are passed
   * to the service as they are. The result is wrapped exactly as in the other suspend methods.
   */
  suspend fun getTeamMemberListByIds(teamId: String?, teamType: V2NIMTeamType?, accountIds: List<String>?): ResultInfo<List<V2NIMTeamMember>> {
    return suspendCoroutine {
      teamService.getTeamMemberListByIds(teamId, teamType, accountIds, { result -> it.resume(ResultInfo(result)) }) { error ->
        it.resume(ResultInfo(null, false, ErrorMsg(error.code, error.desc)))
      }
    }
  }
}
