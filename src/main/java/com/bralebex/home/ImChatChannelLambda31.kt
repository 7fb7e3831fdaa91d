/*
 * Handles playback completion for several MediaPlayer owners, chosen by classId. Branches 0 and 1
 * release the finished player and clear the owner's field only when it still holds that same
 * instance, so a newer player stored meanwhile is kept. (Branch 2, SimpleVideoPlayer's, and the
 * rest, audioplayers', called `$r8$lambda$` statics and R8 synthetic classes that no library has:
 * they are not part of this build.)
 */
package com.bralebex.home

import android.media.MediaPlayer

class ImChatChannelLambda31(private val classId: Int, private val f0: Any?) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer) {
        when (classId) {
            0 -> {
                val channel = f0 as ImChatChannel
                player.release()
                if (channel.chatRingPlayer === player) channel.chatRingPlayer = null
            }
            1 -> {
                val activity = f0 as MainActivity
                player.release()
                if (activity.localNoticeMediaPlayer === player) activity.localNoticeMediaPlayer = null
            }
        }
    }
}
