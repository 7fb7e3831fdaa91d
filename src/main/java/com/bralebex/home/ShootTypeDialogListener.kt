/*
 * Passes the shoot dialog's choice to the message proxy to take a photo or capture a video.
 * Unknown keys and cancel are ignored.
 */
package com.bralebex.home

import com.netease.yunxin.kit.chatkit.ui.interfaces.IMessageProxy
import com.netease.yunxin.kit.common.ui.dialog.BaseBottomChoiceDialog

class ShootTypeDialogListener(private val proxy: IMessageProxy) : BaseBottomChoiceDialog.OnChoiceListener {
    override fun onChoice(type: String) {
        if (type == "ACTION_TYPE_TAKE_PHOTO") {
            proxy.takePicture()
        } else if (type == "ACTION_TYPE_TAKE_VIDEO") {
            proxy.captureVideo()
        }
    }

    override fun onCancel() {}
}
