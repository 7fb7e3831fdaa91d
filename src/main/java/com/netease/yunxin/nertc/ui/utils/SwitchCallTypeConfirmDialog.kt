/*
 * A centered, non-cancelable confirmation dialog for switching the call type. show(callType) picks
 * the message, binds accept and reject to onPositive and onNegative with that call type, then
 * shows. Each button runs its callback and then dismisses. The binding is inflated lazily on first
 * access, which happens in show(callType) before onCreate sets it as content. Because the plain
 * show is final, callers must use show(callType) to get the message and button bindings.
 */
package com.netease.yunxin.nertc.ui.utils

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.yunxin.kit.call.p2p.model.NECallType
import com.netease.yunxin.nertc.ui.R
import com.netease.yunxin.nertc.ui.databinding.ViewSwitchCallTypeTipDialogBinding

open class SwitchCallTypeConfirmDialog(
    activity: Activity,
    val onPositive: (callType: Int?) -> Unit,
    val onNegative: (callType: Int?) -> Unit,
) : Dialog(activity, R.style.BottomDialogTheme) {

    /**
     * The same binding instance is filled in show(callType) and then set as content in onCreate.
     */
    private val binding: ViewSwitchCallTypeTipDialogBinding by lazy {
        ViewSwitchCallTypeTipDialogBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * Returns early when not showing and swallows any throwable from the platform dismiss.
     */
    override fun dismiss() {
        if (!isShowing) {
            return
        }
        try {
            super.dismiss()
        } catch (t: Throwable) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            val padding = 20.dip2Px(context)
            val view = it.decorView
            view.setPadding(padding, 0, padding, 0)
            val params = it.attributes
            params.gravity = Gravity.CENTER
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }

        setContentView(binding.root)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * Open so subclasses can change the button wiring; each click passes the call type captured at
     * show time.
     */
    open fun renderRootView(view: View?, callType: Int) {
        if (view == null) {
            return
        }
        binding.tvTipAccept.setOnClickListener {
            onPositive.invoke(callType)
            dismiss()
        }
        binding.tvTipReject.setOnClickListener {
            onNegative.invoke(callType)
            dismiss()
        }
    }

    /**
     * Shows without setting the message or the button listeners.
     */
    final override fun show() {
        super.show()
    }

    open fun show(callType: Int) {
        // While visible, a second call with a different type does not update the text.
        if (isShowing) {
            return
        }
        // Only NECallType.AUDIO gets the audio message; every other value gets the video message.
        binding.tvTipContent.setText(
            if (callType == NECallType.AUDIO) R.string.ui_dialog_switch_call_type_content_audio else R.string.ui_dialog_switch_call_type_content_video
        )
        renderRootView(binding.root, callType)
        try {
            super.show()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
