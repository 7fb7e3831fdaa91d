/*
 * Shows a centered dialog about the overlay (floating window) permission, with a message that
 * depends on whether FloatingPermission reports the permission as granted. The layout is inflated
 * once at construction and reused. Each show() re-renders the message and rebinds the OK button to
 * the caller's listener, so the text matches the permission state at that moment. show() and
 * dismiss() ignore redundant calls and catch failures from the window system.
 */
package com.netease.yunxin.nertc.ui.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.netease.yunxin.nertc.ui.R
import com.netease.yunxin.nertc.ui.floating.FloatingPermission
import com.netease.yunxin.nertc.ui.utils.dip2Px

class OverLayPermissionDialog(
    activity: Activity,
    private val clickListener: View.OnClickListener
) : Dialog(activity, R.style.BottomDialogTheme) {

    /**
     * Inflated with a null parent, so the root's own layout params are not applied; the window
     * attributes set in onCreate decide its size instead.
     */
    private var rootView: View =
        LayoutInflater.from(context).inflate(contentLayoutId(), null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            // Leaves a 20dp inset on each side, so the full-width window still keeps a margin
            // around the content.
            decorView.setPadding(
                20.dip2Px(this@OverLayPermissionDialog.context),
                0,
                20.dip2Px(this@OverLayPermissionDialog.context),
                0
            )
            val lp = attributes
            lp.gravity = Gravity.CENTER // 居中
            lp.width = LayoutParams.MATCH_PARENT // 宽度填充
            lp.height = LayoutParams.WRAP_CONTENT // 高度自适应内容
            attributes = lp
        }
        setContentView(rootView)
        // Outside taps do nothing, but the back key still cancels the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(true)
    }

    override fun show() {
        if (this.isShowing) {
            return
        }
        // Rendered on every show rather than once in onCreate, so reopening after the permission
        // changes picks the matching message.
        renderRootView(rootView)
        try {
            super.show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        if (!this.isShowing) {
            return
        }
        try {
            super.dismiss()
        } catch (e: Throwable) {
        }
    }

    @LayoutRes
    private fun contentLayoutId(): Int {
        return R.layout.view_overlay_permission_tip_dialog
    }

    /**
     * 渲染提示内容，并设置确认按钮的点击事件。
     */
    private fun renderRootView(rootView: View?) {
        if (rootView == null) {
            return
        }
        val okButton = rootView.findViewById<View>(R.id.tv_tip_ok)
        val contentText = rootView.findViewById<TextView>(R.id.tv_tip_content)

        // Without the permission the user is asked to grant it; when it is already granted, the
        // background variant of the message is shown instead.
        if (!FloatingPermission.isFloatPermissionValid(context)) {
            contentText.text = context.getString(R.string.ui_dialog_overlay_permission_content)
        } else {
            contentText.text = context.getString(R.string.ui_dialog_overlay_permission_content_background)
        }
        okButton.setOnClickListener { v -> clickListener.onClick(v) }
    }
}
