/*
 * One class serves as chat avatar-click listener, permission listener, and one-key login pre-login
 * and token listener. Its companion holds the shared auth-result state. Errors go straight to a
 * registered listener, or are parked in pendingResult until a listener exists. Token callbacks
 * of the one-key listener (cid 4) pass the raw result string to its MainActivity. The companion
 * also has dp conversion and spacer-view helpers.
 */
package com.bralebex.home

import android.app.Activity
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.netease.yunxin.kit.chatkit.ui.IPermissionListener
import com.netease.yunxin.kit.chatkit.ui.interfaces.IMessageItemClickListener
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean

class WechatLoginBridge(private val cid: Int, private val activity: MainActivity? = null) : IMessageItemClickListener, IPermissionListener, PreLoginResultListener, TokenResultListener {

        /**
         * The activity is kept for the one-key token callbacks.
         */
        constructor(activity: MainActivity, cid: Int) : this(cid, activity)

        override fun onTokenSuccess(ret: String) {
            when (cid) {
                4 -> activity?.onOneKeyTokenRet(ret)
                else -> MainActivity.oneKeyRetSummary(ret)
            }
        }

        override fun onUserIconClick(view: View, position: Int, msg: ChatMessageBean): Boolean = true
        override fun onUserIconLongClick(view: View, position: Int, msg: ChatMessageBean): Boolean = true
        override fun onSelfIconClick(view: View, position: Int, msg: ChatMessageBean): Boolean = true
        override fun onSelfIconLongClick(view: View, position: Int, msg: ChatMessageBean): Boolean = true

        override fun onTokenFailed(ret: String) {
            when (cid) {
                4 -> activity?.onOneKeyTokenRet(ret)
                else -> MainActivity.oneKeyRetSummary(ret)
            }
        }

        override fun onTokenFailed(vendor: String, errorMsg: String) {}

        override fun onPermissionRequest(activity: Activity, permissions: Array<String>) {}

        override fun permissionDeniedForever(activity: Activity, permission: String): Boolean {
            // Shows a short toast naming the permission, then returns true.
            Toast.makeText(activity, "请到系统设置开启权限：$permission", Toast.LENGTH_SHORT).show()
            return true
        }

        override fun requestPermissionDenied(activity: Activity, permission: String): Boolean {
            Toast.makeText(activity, "权限被拒绝：$permission", Toast.LENGTH_SHORT).show()
            return true
        }

    companion object {
        /**
         * A shared instance created with cid 0.
         */
        val INSTANCE = WechatLoginBridge(0)

        @Volatile
        var listener: ((WechatAuthResult) -> Unit)? = null

        /**
         * Volatile, so a value parked by one thread is seen by the thread that later reads it.
         */
        @Volatile
        var pendingResult: WechatAuthResult? = null

        /**
         * The message is trimmed. A registered listener is called at once on the calling thread.
         * Otherwise the result is stored, replacing any earlier pending one, so only the latest is
         * kept.
         */
        fun dispatchError(message: String) {
            val error = WechatAuthResult(error = message.trim())
            val callback = listener
            if (callback != null) {
                callback(error)
            } else {
                synchronized(this) {
                    pendingResult = error
                }
            }
        }

        /**
         * Converts dp to pixels using the activity's display metrics, truncating toward zero. For
         * example, 10 dp at density 2.75 gives 27.5, which becomes 27.
         */
        fun dp(value: Int, activity: ImChatDetailActivity): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), activity.resources.displayMetrics).toInt()

        /**
         * When horizontal is true the view is dp(size) wide and 1 px tall; otherwise it is 1 px
         * wide and dp(size) tall. Its layout params are LinearLayout ones, so it belongs in a
         * LinearLayout parent.
         */
        fun spacer(activity: ImChatDetailActivity, size: Int, horizontal: Boolean): View =
            View(activity).apply {
                layoutParams = if (horizontal) {
                    LinearLayout.LayoutParams(dp(size, activity), 1)
                } else {
                    LinearLayout.LayoutParams(1, dp(size, activity))
                }
            }
    }
}
