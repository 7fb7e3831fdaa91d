/*
 * Handles playback completion for several MediaPlayer owners, chosen by classId. Branches 0 and 1
 * release the finished player and clear the owner's field only when it still holds that same
 * instance, so a newer player stored meanwhile is kept. Branch 2 hands off to SimpleVideoPlayer.
 */
package com.bralebex.home

import android.media.MediaPlayer
import com.netease.yunxin.kit.chatkit.ui.view.media.SimpleVideoPlayer
import xyz.luan.audioplayers.`AudioplayersPlugin$$ExternalSyntheticLambda8`
import xyz.luan.audioplayers.ReleaseMode
import xyz.luan.audioplayers.player.WrappedPlayer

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
            2 -> {
                val videoPlayer = f0 as SimpleVideoPlayer
                SimpleVideoPlayer.`$r8$lambda$YtKdBM1rUJxN5jgAndtgbMgrYaE`(videoPlayer, player)
            }
            else -> {
                // A non-looping WrappedPlayer is stopped first, and then for every release mode
                // the follow-up work is posted to run on ref's handler thread.
                val wrappedPlayer = f0 as WrappedPlayer
                // Looping players are not stopped on completion.
                if (wrappedPlayer.releaseMode !== ReleaseMode.LOOP) {
                    wrappedPlayer.stop()
                }
                val ref = wrappedPlayer.ref
                ref.handler.post(`AudioplayersPlugin$$ExternalSyntheticLambda8`(wrappedPlayer, 1))
            }
        }
    }
}
