/*
 * Turns the bottom dialog's video or audio choice into a peer-to-peer call started with push
 * through the activity. Any other choice key, or a cancel, does nothing.
 */
package com.bralebex.home

import com.dszf.kryg.R
import com.netease.yunxin.kit.call.p2p.model.NECallType
import com.netease.yunxin.kit.common.ui.dialog.BaseBottomChoiceDialog

class ShowAudioVideoTypeDialogListener(private val activity: ImChatDetailActivity) :
    BaseBottomChoiceDialog.OnChoiceListener {
    override fun onChoice(type: String) {
        if (type == "ACTION_TYPE_VIDEO_CALL_ACTION") {
            // Any result code other than CODE_AV_SUCCESS ends the call with the call_complete
            // text.
            activity.startP2PCallWithPush(NECallType.VIDEO) { _, _, code ->
                if (code != AvChatError.CODE_AV_SUCCESS) {
                    activity.onCallEnd(code, activity.getString(R.string.call_complete))
                }
            }
        } else if (type == "ACTION_TYPE_AUDIO_CALL_ACTION") {
            activity.startP2PCallWithPush(NECallType.AUDIO) { _, _, code ->
                if (code != AvChatError.CODE_AV_SUCCESS) {
                    activity.onCallEnd(code, activity.getString(R.string.call_complete))
                }
            }
        }
    }

    override fun onCancel() {}
}
