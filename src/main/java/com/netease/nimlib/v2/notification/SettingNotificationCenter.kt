/*
 * Relays team and one-to-one message mute-mode changes to every registered setting listener.
 * Callers register listeners with addListener, then invoke a notify method, which logs and posts
 * the matching dispatch through ThreadDispatcher so listeners run later rather than on the
 * caller's thread.
 */
package com.netease.nimlib.v2.notification

import com.netease.nimlib.thread.ThreadDispatcher
import com.netease.nimlib.log.core.impl.NimLogger
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingListener
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType
import java.util.concurrent.CopyOnWriteArraySet

object SettingNotificationCenter {

    /**
     * The copy-on-write set ignores duplicates, and each iteration works on a snapshot, so
     * listeners may add or remove themselves during a dispatch.
     */
    private val listeners: MutableSet<V2NIMSettingListener?> = CopyOnWriteArraySet()

    @JvmStatic
    fun addListener (listener: V2NIMSettingListener?): Boolean {
        // Returns false when the same listener is already registered.
        return listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: V2NIMSettingListener?): Boolean {
        // Returns false when the listener was not registered.
        return listeners.remove(listener)
    }

    @JvmStatic
    fun notifyTeamMessageMuteModeChanged(teamId: String, teamType: V2NIMTeamType, muteMode: V2NIMTeamMessageMuteMode) {
        NimLogger.d("V2NIMSettingNotificationCenter", "onTeamMessageMuteModeChanged")
        // The listener set is read only when this task runs, so a listener registered after
        // posting still receives the event.
        ThreadDispatcher.post {
            dispatchTeamMessageMuteModeChanged(teamId, teamType, muteMode)
        }
    }

    private fun dispatchTeamMessageMuteModeChanged(teamId: String, teamType: V2NIMTeamType, muteMode: V2NIMTeamMessageMuteMode) {
        listeners.forEach {
            it!!.onTeamMessageMuteModeChanged(teamId, teamType, muteMode)
        }
    }

    @JvmStatic
    fun notifyP2PMessageMuteModeChanged(accountId: String, muteMode: V2NIMP2PMessageMuteMode) {
        NimLogger.d("V2NIMSettingNotificationCenter", "onP2PMessageMuteModeChanged")
        ThreadDispatcher.post {
            dispatchP2PMessageMuteModeChanged(accountId, muteMode)
        }
    }

    private fun dispatchP2PMessageMuteModeChanged(accountId: String, muteMode: V2NIMP2PMessageMuteMode) {
        // Listeners are called in registration order.
        listeners.forEach { it!!.onP2PMessageMuteModeChanged(accountId, muteMode) }
    }
}
