/*
 * A non-cancelable dialog pinned to the top of the screen with 20dp side padding, whose single
 * button forwards clicks to the supplied listener. The content view is inflated once at
 * construction and set in onCreate. show binds the button and then shows, while show and dismiss
 * both return early on repeated calls and catch exceptions from the platform.
 */
package com.netease.yunxin.nertc.ui.utils

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.yunxin.nertc.ui.R

open class PermissionTipDialog(
    activity: Activity,
    private val clickListener: View.OnClickListener,
) : Dialog(activity, R.style.BottomDialogTheme) {

    /**
     * Inflated without a parent, so layout parameters come from the window settings in onCreate.
     */
    private var rootView: View = LayoutInflater.from(context).inflate(contentLayoutId(), null)

    private fun contentLayoutId() = R.layout.view_permission_tip_dialog

    private fun renderRootView(view: View?) {
        if (view == null) {
            return
        }
        // The click only forwards; closing the dialog is left to the listener.
        view.findViewById<View>(R.id.tv_tip_ok).setOnClickListener {
            clickListener.onClick(it)
        }
    }

    override fun dismiss() {
        if (!isShowing) {
            return
        }
        // Any throwable from the platform dismiss is caught and ignored.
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
            params.gravity = Gravity.TOP
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }

        setContentView(rootView)
        // With touch-outside and back both disabled, the button is the only way out.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun show() {
        if (isShowing) {
            return
        }
        // The listener is bound again on every show.
        renderRootView(rootView)
        try {
            super.show()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
