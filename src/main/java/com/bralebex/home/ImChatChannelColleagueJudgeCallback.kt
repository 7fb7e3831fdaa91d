/*
 * Plays the chat ringtone chosen by a Flutter colleague check, and each outcome of that call ends
 * in one playChatRing call on the shared ImChatChannel.
 */
package com.bralebex.home

import io.flutter.plugin.common.MethodChannel

class ImChatChannelColleagueJudgeCallback(
    private val channel: ImChatChannel,
    prefs: String
) : MethodChannel.Result {

    override fun success(resultObj: Any?) {
        // A null or non-Boolean reply is treated as a colleague.
        val isColleague = resultObj as? Boolean ?: true

        val soundId = when {
            isColleague      -> channel.colleagueChatRingtone
            // A non-colleague gets the customer ringtone only when it is set, and otherwise gets
            // the colleague ringtone.
            channel.customerChatRingtone != null -> channel.customerChatRingtone
            else             -> channel.colleagueChatRingtone
        }

        channel.playChatRing(soundId)
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        // 出错时统一按同事铃声
        channel.playChatRing(channel.colleagueChatRingtone)
    }

    override fun notImplemented() {
        channel.playChatRing(channel.colleagueChatRingtone)
    }
}
