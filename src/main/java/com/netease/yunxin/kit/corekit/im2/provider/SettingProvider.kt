/*
 * Wraps the SDK setting service to read and change the mute modes of one-to-one and team
 * conversations, and to set the status-bar notification configuration. Reads return synchronously
 * from the service. The two setters are asynchronous and pass success, or the error's code and
 * description, to an optional callback.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingService
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback

/**
 * 原IM中SettingService的封装
 */
object SettingProvider {

    /**
     * Resolved on first use, so loading the object does not touch NIMClient.
     */
    private val settingService by lazy { NIMClient.getService(V2NIMSettingService::class.java) }

    @JvmStatic
    fun updateStatusBarNotificationConfig(config: StatusBarNotificationConfig) {
        // Goes directly to NIMClient rather than through the setting service.
        return NIMClient.updateStatusBarNotificationConfig(config)
    }

    fun getConversationMuteStatus(conversationId: String): Boolean {
        return settingService.getConversationMuteStatus(conversationId)
    }

    fun getP2PMessageMuteMode(accountId: String): V2NIMP2PMessageMuteMode {
        return settingService.getP2PMessageMuteMode(accountId)
    }

    fun getTeamMessageMuteMode(
        teamId: String,
        teamType: V2NIMTeamType,
    ): V2NIMTeamMessageMuteMode {
        return settingService.getTeamMessageMuteMode(teamId, teamType)
    }

    fun setP2PMessageMuteMode(
        accountId: String,
        muteMode: V2NIMP2PMessageMuteMode,
        callback: FetchCallback<Void> ? = null
    ) {
        // With the default null callback, the outcome of the change is discarded.
        return settingService.setP2PMessageMuteMode(
            accountId,
            muteMode,
            {v -> callback?.onSuccess(v)},
            {error-> callback?.onError(error.code, error.desc)}
        )
    }

    fun setTeamMessageMuteMode(
        teamId: String,
        teamType: V2NIMTeamType,
        muteMode: V2NIMTeamMessageMuteMode,
        callback: FetchCallback<Void> ? = null
    ) {
        // Team mute mode is keyed by both team id and team type, as in the getter.
        return settingService.setTeamMessageMuteMode(
            teamId,
            teamType,
            muteMode,
            {v -> callback?.onSuccess(v)},
            {error-> callback?.onError(error.code, error.desc)}
        )
    }
}
