/*
 * Builds a settings screen for a one-to-one chat, identified by a target id passed in the
 * launching intent, with a reminder switch, a pin-to-top switch and a report dialog. On start it
 * shows the name and department from the intent. It then asks the NIM conversation service for the
 * pinned state, and after that the setting repository for the mute mode, and refreshes the display
 * name from the cloud user list. One shared flag, bindingState, keeps the switch listeners from
 * sending writes while the switches are being filled from loaded state or reverted after a failed
 * write, and each switch is disabled while its own write is pending.
 */
package com.bralebex.home

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import com.dszf.kryg.R
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode
import com.netease.nimlib.sdk.v2.user.V2NIMUserService
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil
import com.netease.yunxin.kit.chatkit.repo.SettingRepo
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every view and listener is set up in onCreate, and only when the intent carries a non-blank
 * target id.
 */
class ChatSettingsActivity : AppCompatActivity() {

    /**
     * Keys under which the launching intent supplies the target id, name and department.
     */
    companion object {
        private const val EXTRA_TARGET_ID = "target_id"
        private const val EXTRA_TARGET_NAME = "target_name"
        private const val EXTRA_TARGET_DEPT = "target_dept"
    }

    /**
     * Read lazily from the intent and trimmed, so a missing extra becomes an empty string rather
     * than null.
     */
    private val targetId: String by lazy {
        intent.getStringExtra(EXTRA_TARGET_ID)?.trim().orEmpty()
    }
    private val targetName: String by lazy {
        intent.getStringExtra(EXTRA_TARGET_NAME)?.trim().orEmpty()
    }
    private val targetDept: String by lazy {
        intent.getStringExtra(EXTRA_TARGET_DEPT)?.trim().orEmpty()
    }
    /**
     * The P2P conversation id is derived from targetId through the NIM utility and is only valid
     * once targetId is non-blank.
     */
    private val conversationId: String by lazy {
        V2NIMConversationIdUtil.p2pConversationId(targetId)
    }

    private lateinit var avatarView: ImageView
    private lateinit var nameView: TextView
    private lateinit var deptView: TextView
    private lateinit var remindSwitch: SwitchCompat
    private lateinit var topSwitch: SwitchCompat
    private lateinit var reportButton: TextView

    // True once the switches show the loaded state; toggles are ignored while false
    private var bindingState = false

    /**
     * The lateinit views are assigned here after the blank-id check, so nothing else may touch
     * them if the activity finishes early.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a target there is no conversation to configure, so the activity closes before
        // any layout or SDK call.
        if (targetId.isBlank()) {
            finish()
            return
        }

        setContentView(R.layout.activity_chat_settings)
        // The content draws behind the system bars, which the inset listener below pads for, and
        // the status and navigation bars are white with dark icons to match the light screen.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true
        windowInsetsController.isAppearanceLightNavigationBars = true

        // Starts with the keyboard hidden and resizes the window when it opens, so the inset
        // listener below can pad for it.
        @Suppress("DEPRECATION")
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        // Pads the root for the status bar on top and for the larger of the keyboard or navigation
        // bar at the bottom.
        findViewById<View>(R.id.chat_settings_root)?.applyBottomSystemInset()

        avatarView = findViewById(R.id.iv_avatar)
        nameView = findViewById(R.id.tv_name)
        deptView = findViewById(R.id.tv_dept)
        remindSwitch = findViewById(R.id.switch_remind)
        topSwitch = findViewById(R.id.switch_top)
        reportButton = findViewById(R.id.btn_report)

        findViewById<View>(R.id.btn_back).setOnClickListener {
            finish()
        }

        // Until the cloud lookup returns, the name falls back from the intent name to the raw id,
        // and the department row is hidden when empty.
        nameView.text = targetName.ifBlank { targetId }
        deptView.text = targetDept
        deptView.isVisible = targetDept.isNotBlank()

        // Programmatic isChecked changes also fire this listener, so it returns at once unless
        // bindingState is true. The switch is disabled before the request so that further toggles
        // of it are not sent while it is in flight.
        remindSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!bindingState) {
                return@setOnCheckedChangeListener
            }
            remindSwitch.isEnabled = false
            // Reminders on means the conversation is not muted
            SettingRepo.setP2PMessageMuteMode(
                targetId,
                !isChecked,
                object : FetchCallback<Void> {
                    // Sets the flag back before re-applying isChecked. The value is unchanged, so
                    // no new change event fires.
                    override fun onSuccess(data: Void?) {
                        runOnUiThread {
                            bindingState = true
                            remindSwitch.isChecked = isChecked
                            remindSwitch.isEnabled = true
                        }
                    }

                    // On error the switch goes back to its previous value while the flag is
                    // cleared, so the revert is not sent, and is then enabled again.
                    override fun onError(errorCode: Int, errorMsg: String?) {
                        runOnUiThread {
                            bindingState = false
                            remindSwitch.isChecked = !isChecked
                            bindingState = true
                            remindSwitch.isEnabled = true
                        }
                    }
                }
            )
        }
        // Same gating as the reminder switch, and this switch is likewise disabled while its own
        // write is pending.
        topSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!bindingState) {
                return@setOnCheckedChangeListener
            }
            // Pins the conversation when checked and unpins it when unchecked through the
            // conversation service.
            topSwitch.isEnabled = false
            NIMClient.getService(V2NIMConversationService::class.java).stickTopConversation(
                conversationId,
                isChecked,
                object : V2NIMSuccessCallback<Void> {
                    // SDK callbacks may arrive off the main thread, so view and flag updates are
                    // posted with runOnUiThread.
                    override fun onSuccess(result: Void?) {
                        runOnUiThread {
                            bindingState = true
                            topSwitch.isChecked = isChecked
                            topSwitch.isEnabled = true
                        }
                    }
                },
                object : V2NIMFailureCallback {
                    override fun onFailure(error: V2NIMError) {
                        runOnUiThread {
                            bindingState = false
                            topSwitch.isChecked = !isChecked
                            bindingState = true
                            topSwitch.isEnabled = true
                        }
                    }
                }
            )
        }
        // The report dialog is built in code each time: a vertical container with a title, a
        // five-line input at 150dp, and a 44dp submit button with a 16dp top margin.
        reportButton.setOnClickListener {
            val dialogPadding = dp(24)
            val container = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(dialogPadding, dialogPadding, dialogPadding, dialogPadding)
            }

            val title = TextView(this).apply {
                text = "举报内容"
                setTextColor(Color.parseColor("#222222"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                gravity = Gravity.START
            }

            val input = EditText(this).apply {
                hint = "请输入举报内容"
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                minLines = 5
                gravity = Gravity.TOP or Gravity.START
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                background = ContextCompat.getDrawable(this.context, R.drawable.bg_chat_report_input)
                setPadding(dp(12), dp(12), dp(12), dp(12))
            }

            val submit = TextView(this).apply {
                text = "提交"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                background = ContextCompat.getDrawable(this.context, R.drawable.bg_blue_more_corner)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dp(44)
                ).apply {
                    topMargin = dp(16)
                }
            }

            container.addView(
                title,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dp(24)
                ).apply {
                    bottomMargin = dp(16)
                }
            )
            container.addView(
                input,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dp(150)
                )
            )
            container.addView(submit)

            // The dialog is created before the submit listener is attached so the listener can
            // dismiss it.
            val dialog = AlertDialog.Builder(this)
                .setView(container)
                .create()

            // Trimmed text is checked, so input made only of spaces counts as empty and shows a
            // prompt instead of submitting.
            submit.setOnClickListener {
                val content = input.text?.toString()?.trim()
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "请输入", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Disabling the button and changing its label stops repeat taps while the
                // two-second coroutine runs.
                submit.isEnabled = false
                submit.text = "提交中..."
                // lifecycleScope cancels this when the activity is destroyed, and the isFinishing
                // check skips the dismiss and toast if the activity is closing.
                lifecycleScope.launch {
                    delay(2000)
                    if (!isFinishing) {
                        dialog.dismiss()
                        Toast.makeText(this@ChatSettingsActivity, "提交成功，我们会在3个工作日处理", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // The window background and resize mode are applied after show, on the dialog's own
            // window.
            dialog.show()
            dialog.window?.apply {
                setBackgroundDrawable(
                    ContextCompat.getDrawable(this@ChatSettingsActivity, R.drawable.bg_chat_report_dialog)
                )
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
            // Posting to the main looper defers focus until the dialog has finished its current
            // show pass.
            Handler(Looper.getMainLooper()).post {
                input.requestFocus()
            }
        }

        // Cleared again before loading so that filling the switches from stored state does not
        // trigger writes.
        bindingState = false
        // Any mute mode other than ON, including null, shows reminders as enabled. The flag is set
        // only after isChecked so that this assignment is ignored by the listener.
        val remindStateCallback = object : FetchCallback<V2NIMP2PMessageMuteMode> {
            override fun onSuccess(data: V2NIMP2PMessageMuteMode?) {
                runOnUiThread {
                    remindSwitch.isChecked = data != V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON
                    bindingState = true
                }
            }

            // On error the switch keeps its layout default, and toggling is still enabled.
            override fun onError(errorCode: Int, errorMsg: String?) {
                runOnUiThread {
                    bindingState = true
                }
            }
        }
        // Loads in sequence: the pinned state first, then the mute mode in both branches.
        // bindingState therefore turns true only after the top switch has been set.
        NIMClient.getService(V2NIMConversationService::class.java).getConversation(
            conversationId,
            { conversation ->
                runOnUiThread {
                    // This runs while bindingState is still false, so the top switch listener
                    // ignores it.
                    topSwitch.isChecked = conversation.isStickTop
                    SettingRepo.getP2PMessageMuteMode(targetId, remindStateCallback)
                }
            },
            {
                runOnUiThread {
                    // If the conversation cannot be fetched, the switch is shown as not pinned and
                    // the mute mode is still loaded.
                    topSwitch.isChecked = false
                    SettingRepo.getP2PMessageMuteMode(targetId, remindStateCallback)
                }
            }
        )
        // Asks the cloud for this single user to replace the name shown from the intent.
        NIMClient.getService(V2NIMUserService::class.java).getUserListFromCloud(
            arrayListOf(targetId),
            {
                val friend = it.firstOrNull()
                // A blank cloud name counts as missing, so the display falls back to the intent
                // name and then to the id.
                val effectiveName = friend?.name?.takeIf { name -> name.isNotBlank() }
                runOnUiThread {
                    nameView.text = effectiveName ?: targetName.ifBlank { targetId }
                }
            },
            {
                // Failure restores the fallback name and sets a placeholder avatar. The success
                // path does not set an avatar.
                runOnUiThread { showFallbackProfile() }
            }
        )
    }

    /** The intent name (or the id) and the placeholder avatar, for when the cloud profile fails. */
    internal fun showFallbackProfile() {
        nameView.text = targetName.ifBlank { targetId }
        avatarView.setImageResource(R.drawable.icon_zwtx)
    }

    /**
     * Converts dp to pixels for the current density and truncates. At density 2.75, dp(24) is 66
     * and dp(12) is 33.
     */
    private fun dp(value: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    /**
     * The original left, right and bottom padding are captured once, so repeated inset passes do
     * not add up.
     */
    private fun View.applyBottomSystemInset() {
        val initialLeft = paddingLeft
        val initialRight = paddingRight
        val initialBottom = paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
            val activityResources = this@ChatSettingsActivity.resources
            // Uses the reported status bar inset, or the platform status_bar_height dimension when
            // that is zero, or 0 if neither exists. It replaces the top padding rather than adding
            // to it.
            val statusBarHeight = windowInsets
                .getInsets(WindowInsetsCompat.Type.statusBars())
                .top
                .takeIf { it > 0 }
                ?: (activityResources.getIdentifier("status_bar_height", "dimen", "android")
                    .takeIf { it > 0 }
                    ?.let(activityResources::getDimensionPixelSize) ?: 0)
            // Keyboard and navigation bar overlap, so only the larger is added. With a navigation
            // bar of 48px and a keyboard of 800px, the bottom padding becomes initialBottom plus
            // 800.
            val bottomInset = maxOf(
                windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom,
                windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            )
            view.updatePadding(
                left = initialLeft,
                top = statusBarHeight,
                right = initialRight,
                bottom = initialBottom + bottomInset
            )
            // The insets are returned unconsumed, so child views still receive them.
            windowInsets
        }
        // Requests an inset pass so that the listener runs even if insets were already dispatched.
        ViewCompat.requestApplyInsets(this)
    }
}
