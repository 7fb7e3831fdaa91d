/*
 * Zero-argument function used by the chat activity both as a lazy value source and as a click
 * action, with classId choosing the case. Some ids return intent extras or derived values such as
 * the conversation id and base host. Other ids start work and return Unit: dialling, requesting a
 * private number, sending a phone request, loading chat history, and the media, location and call
 * actions. The busy flags on the activity keep repeated taps from starting the same request twice.
 */
package com.bralebex.home

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil
import com.netease.yunxin.kit.chatkit.ui.`fun`.factory.FunBottomActionFactory
import com.netease.yunxin.kit.common.ui.dialog.BottomChoiceDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

class ImChatDetailActivityExternalSyntheticLambda2(
    val classId: Int,
    val activity: ImChatDetailActivity
) : () -> Any {

    override fun invoke(): Any {
        when (classId) {
            // Missing extras become an empty string, so readers of these values never see null.
            0 -> return activity.intent.getStringExtra("targetId")?.trim() ?: ""
            1 -> {
                activity.runOnUiThread(ImChatDetailActivityExternalSyntheticLambda11(2, activity))
                return Unit
            }
            2 -> {
                // A blank number shows a toast. Otherwise the user confirms first, and only the
                // confirm button runs id 6, which dials.
                if (activity.chatMobile.isBlank()) {
                    Toast.makeText(activity, "暂无手机号", Toast.LENGTH_SHORT).show()
                } else {
                    val message = "确定要拨打：" + activity.chatMobile + " 吗？"
                    val dialAction = ImChatDetailActivityExternalSyntheticLambda2(6, activity)
                    ConfirmDialog(activity, "拨打电话", message, "确定", dialAction).show()
                }
                return Unit
            }
            3 -> {
                // While a private-number request is in flight, taps are ignored.
                if (!activity.isRequestingPrivatePhone) {
                    val phone = activity.chatMobile.trim()
                    if (phone.isEmpty()) {
                        Toast.makeText(activity, "暂无手机号", Toast.LENGTH_SHORT).show()
                    } else {
                        // The flag is set before any UI work, and any earlier loading dialog is
                        // dismissed, so at most one dialog stays referenced.
                        activity.isRequestingPrivatePhone = true
                        activity.dismissPrivatePhoneLoading()
                        // Small translucent loading dialog shown while the private number is requested
                        val density = activity.resources.displayMetrics.density
                        val accentColor = Color.parseColor("#3D65BC")
                        val progressBar = ProgressBar(activity)
                        progressBar.isIndeterminate = true
                        progressBar.indeterminateTintList = ColorStateList.valueOf(accentColor)
                        // Sizes are given in dp and scaled by density. For example, at density 3.0
                        // the spinner is 108 px square.
                        val progressSize = (36 * density).toInt()
                        val progressParams = LinearLayout.LayoutParams(progressSize, progressSize)
                        progressParams.gravity = Gravity.CENTER_HORIZONTAL
                        progressBar.layoutParams = progressParams
                        val messageView = TextView(activity)
                        messageView.text = "正在建立连接…"
                        messageView.setTextColor(Color.WHITE)
                        messageView.textSize = 14.0f
                        messageView.maxLines = 1
                        val messageParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        messageParams.gravity = Gravity.CENTER_HORIZONTAL
                        messageParams.topMargin = (14 * density).toInt()
                        messageView.layoutParams = messageParams
                        val container = LinearLayout(activity)
                        container.orientation = LinearLayout.VERTICAL
                        container.setGravity(Gravity.CENTER)
                        container.setMinimumWidth((140 * density).toInt())
                        val horizontalPadding = (24 * density).toInt()
                        val verticalPadding = (22 * density).toInt()
                        container.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                        val background = GradientDrawable()
                        background.cornerRadius = (12 * density).toInt().toFloat()
                        background.setColor(Color.parseColor("#CC000000"))
                        container.background = background
                        container.addView(progressBar)
                        container.addView(messageView)
                        val dialog = Dialog(activity)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.setContentView(
                            container,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        )
                        // The dialog cannot be cancelled, so the user cannot dismiss it while the
                        // request runs.
                        dialog.setCancelable(false)
                        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialog.show()
                        // The dialog is stored on the activity so that dismissPrivatePhoneLoading
                        // can close it later.
                        activity.privatePhoneLoadingDialog = dialog
                        // The trimmed number is captured before the launch, so the request uses
                        // the value seen at tap time.
                        activity.lifecycleScope.launch { activity.requestPrivatePhone(phone) }
                    }
                }
                return Unit
            }
            4 -> {
                if (!activity.isSendingPhoneRequest) {
                    // If getCurrentAccount throws, the account becomes an empty string and the
                    // request path falls through to the error toast.
                    val account = runCatching { NIMClient.getCurrentAccount() }.getOrDefault("").trim()
                    val target = activity.targetId.trim()
                    if (!account.isBlank() && !target.isBlank()) {
                        activity.isSendingPhoneRequest = true
                        // The button state is refreshed right after the flag is set, so its look
                        // reflects the request in flight before the IO work starts.
                        activity.updatePhoneRequestButtonState()
                        // The post runs on the IO dispatcher, not the main thread.
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            activity.sendPhoneRequest(account, target)
                        }
                    } else {
                        Toast.makeText(activity, "当前无法发送要电话请求", Toast.LENGTH_SHORT).show()
                    }
                }
                return Unit
            }
            5 -> {
                // Taps made while history is loading are ignored. The login check below reads the
                // account the same way id 4 does.
                if (!activity.isLoadingChatHistory) {
                    val account = runCatching { NIMClient.getCurrentAccount() }.getOrDefault("").trim()
                    if (account.isEmpty()) {
                        Toast.makeText(activity, "当前聊天账号未登录", Toast.LENGTH_SHORT).show()
                    } else {
                        activity.isLoadingChatHistory = true
                        activity.lifecycleScope.launch { activity.loadAndShowChatHistory(account) }
                    }
                }
                return Unit
            }
            6 -> {
                activity.dialMobile(activity.chatMobile)
                return Unit
            }
            7 -> {
                // Clears any queued permission action and restores the generic denial message.
                activity.pendingPermissionAction = null
                activity.pendingPermissionDeniedMessage = "未授予权限，无法执行该操作"
                return Unit
            }
            8 -> return activity.intent.getStringExtra("targetName")?.trim() ?: ""
            9 -> {
                // Missing or blank types become "company". For example, "Person" with a non-blank
                // department also gives "company", while "person" with no department stays
                // "person".
                val type = activity.intent.getStringExtra("chatType")?.trim() ?: ""
                // A blank type, or a "person" chat that carries a department, is treated as a company chat
                return if (type.isBlank() ||
                    (type.equals("person", ignoreCase = true) && !activity.targetDeptFromIntent.isBlank())
                ) "company" else type
            }
            10 -> {
                // Accept only an http(s) base address with a host, normalised to end with a single '/'
                val baseHost = activity.intent.getStringExtra("appBaseHost")?.trim() ?: ""
                if (baseHost.isEmpty()) {
                    return ""
                }
                // A parse failure is treated the same as a missing value.
                val uri = runCatching { Uri.parse(baseHost) }.getOrNull() ?: return ""
                val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: ""
                val host = uri.host ?: ""
                if ((scheme == "http" || scheme == "https") && !host.isBlank()) {
                    return baseHost.trimEnd('/') + "/"
                }
                return ""
            }
            11 -> return activity.intent.getStringExtra("targetDept")?.trim() ?: ""
            12 -> return activity.intent.getStringExtra("targetAvatarUrl")?.trim() ?: ""
            // Defaults to false when the extra is absent.
            13 -> return activity.intent.getBooleanExtra("targetAvatarKnownMissing", false)
            // Builds the one-to-one conversation id from the current target id.
            14 -> return V2NIMConversationIdUtil.p2pConversationId(activity.targetId)
            15 -> {
                // The media, file, shoot and location actions do nothing when no message proxy is
                // available.
                activity.resolveMessageProxy()?.pickMedia()
                return Unit
            }
            16 -> {
                activity.resolveMessageProxy()?.sendFile()
                return Unit
            }
            17 -> {
                val msgProxy = activity.resolveMessageProxy()
                // The shoot-type sheet opens only when a proxy exists, because its choice listener
                // is bound to that proxy.
                if (msgProxy != null) {
                    val actions = FunBottomActionFactory.assembleTakeShootActions()
                    val dialog = BottomChoiceDialog(activity, actions)
                    dialog.setOnChoiceListener(activity.createShootTypeChoiceListener(msgProxy))
                    dialog.show()
                }
                return Unit
            }
            18 -> {
                activity.resolveMessageProxy()?.sendLocationLaunch()
                return Unit
            }
            19 -> {
                // The call-type sheet needs no proxy, so it always opens.
                val actions = FunBottomActionFactory.assembleVideoCallActions()
                val dialog = BottomChoiceDialog(activity, actions)
                dialog.setOnChoiceListener(activity.createAudioVideoTypeChoiceListener())
                dialog.show()
                return Unit
            }
            20 -> {
                activity.resolveMessageProxy()?.videoCall()
                return Unit
            }
            else -> {
                // Every id above 20 falls through to the audio call.
                activity.resolveMessageProxy()?.audioCall()
                return Unit
            }
        }
    }
}
