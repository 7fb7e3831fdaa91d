/*
 * Renders a custom chat card that asks the viewer to share their phone number, and lets the
 * receiving side agree with one tap. bindData fills the card from a PhoneRequestAttachment and
 * hides the button for the sender. For the receiver it shows either the agreed state or an active
 * button, depending on whether the message's client id is stored in shared preferences. A tap
 * posts a form request on a worker thread. Its callbacks return to the UI thread through
 * agreeButton.post, where success records the id and switches the button to its agreed look.
 */
package com.bralebex.home.im.custom

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import com.bralebex.home.MainActivityLambda86
import com.bralebex.home.WechatTimeFormat
import com.dszf.kryg.R
import com.netease.nimlib.sdk.NIMClient
import com.netease.yunxin.kit.chatkit.model.IMMessageInfo
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding
import com.netease.yunxin.kit.chatkit.ui.`fun`.view.message.viewholder.FunChatBaseMessageViewHolder
import com.netease.yunxin.kit.chatkit.ui.interfaces.IMessageReader
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread
import kotlin.text.Charsets

class MsgViewHolderRequestPhone(
    parent: ChatBaseMessageViewHolderBinding,
    viewType: Int
) : FunChatBaseMessageViewHolder(parent, viewType), IMessageReader {

    /**
     * Preference file and key for the set of client ids already agreed to, shared by every holder
     * so the state survives rebinding and restarts.
     */
    companion object {
        private const val PHONE_REQUEST_PREFS = "im_phone_request_state"
        private const val PHONE_REQUEST_READ_SET_KEY = "readList"

        /** The agree request's success (MainActivityLambda86 kind 5): the holder records the id as agreed. */
        fun handlePhone(holder: MsgViewHolderRequestPhone, messageClientId: String) =
            holder.onRequestDone(messageClientId)
    }

    /**
     * Set only in addViewToMessageContainer, so the views must be inflated before bindData or
     * onMessageBackgroundConfig touch them.
     */
    private lateinit var root: View
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var agreeButton: AppCompatButton
    private var boundClientId: String? = null

    /**
     * Called on the network thread; the id is persisted before rendering so a later rebind of the
     * same message also shows the agreed state.
     */
    private fun onRequestDone(messageClientId: String) {
        agreeButton.post {
            markRequestHandled(messageClientId)
            if (boundClientId == messageClientId) {
                renderHandledState()
            }
        }
    }

    /**
     * Re-enables the button disabled on click so the user can retry, if the holder still shows that
     * message; a blank message falls back to a generic failure text.
     */
    private fun onRequestFailed(messageClientId: String, message: String) {
        agreeButton.post {
            if (boundClientId == messageClientId) {
                agreeButton.isEnabled = true
            }
            Toast.makeText(
                messageContainer.context,
                message.ifBlank { "操作失败" },
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun addViewToMessageContainer() {
        // With attachToRoot true, inflate returns messageContainer itself, so root is the
        // container and the findViewById lookups search the inflated layout through it.
        root = LayoutInflater.from(messageContainer.context).inflate(
            R.layout.item_im_phone_request_message,
            messageContainer,
            true
        )
        titleView = root.findViewById(R.id.title_tv)
        contentView = root.findViewById(R.id.content_tv)
        agreeButton = root.findViewById(R.id.agree_btn)
    }

    override fun bindData(message: ChatMessageBean?, position: ChatMessageBean?) {
        super.bindData(message, position)
        boundClientId = message?.msgClientId ?: ""
        // Registers this holder as reader, but messageRead does nothing.
        setMessageReader(this)

        val attachment = message?.messageData?.attachment as? PhoneRequestAttachment ?: return
        titleView.text = attachment.title.ifBlank { "是否同意我帮您找房？" }
        contentView.text = attachment.contentText.ifBlank {
            "为给您提供专属购房顾问服务，请将联系方式授权给我，我将保障您的隐私安全。"
        }

        // Ids are trimmed so stray whitespace does not defeat the sender comparison; a blank
        // senderId never matches, so the button stays visible.
        val currentUserId = NIMClient.getCurrentAccount().orEmpty()
        val senderId = attachment.fromUserid.trim()
        val receiverId = attachment.toUserid.trim()
        if (senderId.isNotBlank() && senderId == currentUserId) {
            agreeButton.visibility = View.GONE
            return
        }

        // A missing client id becomes empty, which is never reported as handled and never stored,
        // so such a message returns to the active button on every rebind.
        val messageClientId = message?.msgClientId ?: ""
        val handled = isRequestHandled(messageClientId)
        // Visibility, enabled state, background and text are reset because a recycled holder may
        // carry a sender's or an agreed message's look.
        agreeButton.visibility = View.VISIBLE
        if (handled) {
            renderHandledState()
            return
        }

        agreeButton.isEnabled = true
        agreeButton.setBackgroundResource(R.drawable.bg_im_phone_action)
        agreeButton.text = "同意"
        agreeButton.setOnClickListener {
            // The agreeing user is "from" and the requester is "to". For example, with current
            // account u2 and attachment sender u1, the request is from u2 to u1. Blank values fall
            // back to the attachment receiver and the message's senderId.
            val fromUserId = currentUserId.ifBlank { receiverId }
            val toUserId = senderId.ifBlank { message?.senderId.orEmpty() }
            if (fromUserId.isBlank() || toUserId.isBlank()) {
                Toast.makeText(messageContainer.context, "当前无法处理该请求", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Disabled while the request is in flight to block double submission; only
            // onRequestFailed enables it again.
            agreeButton.isEnabled = false
            postPhoneDone(
                fromUserId = fromUserId,
                toUserId = toUserId,
                onSuccess = MainActivityLambda86(5, this, messageClientId),
                onError = { onRequestFailed(messageClientId, it) }
            )
        }
    }

    /**
     * Clears the backgrounds the base holder puts on the bubble layers and applies the card
     * drawable with zero padding instead.
     */
    override fun onMessageBackgroundConfig(message: ChatMessageBean?) {
        super.onMessageBackgroundConfig(message)
        baseViewBinding.contentWithTopLayer.background = null
        baseViewBinding.messageContainer.background = null
        messageContainer.background = null
        if (messageContainer.childCount > 0) {
            messageContainer.getChildAt(0).setBackgroundResource(R.drawable.bg_im_phone_card)
        }
        root.setBackgroundResource(R.drawable.bg_im_phone_card)
        (root as? CardView)?.setCardBackgroundColor(Color.WHITE)
        messageContainer.setPadding(0, 0, 0, 0)
    }

    override fun messageRead(message: IMMessageInfo?) = Unit

    private fun postPhoneDone(
        fromUserId: String,
        toUserId: String,
        onSuccess: () -> Any?,
        onError: (String) -> Unit
    ) {
        // Network work runs off the main thread, and both callbacks are invoked on this worker
        // thread.
        thread {
            val postData = buildFormBody(
                "fromUserid" to fromUserId,
                "toUserid" to toUserId
            )
            // The cached base URL is concatenated as-is, so the path is correct only if it ends
            // with a slash.
            val url = URL(WechatTimeFormat.cachedBaseUrl + "index.php?m=webservice&c=im&a=sendPhoneDone")
            val connection = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 15000
                readTimeout = 15000
                doInput = true
                doOutput = true
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            }
            try {
                OutputStreamWriter(connection.outputStream, Charsets.UTF_8).use { writer ->
                    writer.write(postData)
                    writer.flush()
                }
                // Non-2xx bodies come from errorStream, which may be null; that yields an empty
                // response and parseMsg's default text.
                val responseStream = if (connection.responseCode in 200..299) {
                    connection.inputStream
                } else {
                    connection.errorStream
                }
                val response = responseStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
                // Success is a plain substring test on the compact forms "code":"200" or
                // "code":200; any spacing around the colon is not matched.
                if (response.contains("\"code\":\"200\"") || response.contains("\"code\":200")) {
                    onSuccess()
                } else {
                    onError(parseMsg(response))
                }
            } catch (error: Throwable) {
                // An exception with no message gives an empty string, which onRequestFailed
                // replaces with its default.
                onError(error.message.orEmpty())
            } finally {
                connection.disconnect()
            }
        }
    }

    /**
     * Takes the text between "msg":" and the next quote, e.g. {"msg":"busy"} gives busy. When the
     * value is empty or has no closing quote, bodyEnd is not past bodyStart, so the whole response
     * is decoded instead.
     */
    private fun parseMsg(response: String): String {
        val marker = "\"msg\":\""
        val start = response.indexOf(marker)
        if (start < 0) {
            return "操作失败，请稍后重试"
        }
        val bodyStart = start + marker.length
        val bodyEnd = response.indexOf('"', bodyStart)
        val raw = if (bodyEnd > bodyStart) response.substring(bodyStart, bodyEnd) else response
        return decodeUnicodeText(raw).ifBlank { "操作失败，请稍后重试" }
    }

    // Replaces \uXXXX escape sequences with the characters they encode.
    private fun decodeUnicodeText(text: String): String {
        if (text.isEmpty()) {
            return text
        }
        val builder = StringBuilder(text.length)
        var index = 0
        while (index < text.length) {
            if (text[index] == '\\' && index + 5 < text.length && text[index + 1] == 'u') {
                val code = text.substring(index + 2, index + 6).toIntOrNull(16)
                if (code != null) {
                    builder.append(code.toChar())
                    index += 6
                    continue
                }
            }
            builder.append(text[index])
            index++
        }
        return builder.toString()
    }

    /**
     * Each key and value is URL-encoded in UTF-8 and the pairs are joined with &, so fromUserid to
     * "a b" becomes fromUserid=a+b.
     */
    private fun buildFormBody(vararg pairs: Pair<String, String>): String {
        return pairs.joinToString("&") { pair ->
            "${URLEncoder.encode(pair.first, Charsets.UTF_8.name())}=" +
                URLEncoder.encode(pair.second, Charsets.UTF_8.name())
        }
    }

    /**
     * Blank ids are never treated as handled.
     */
    private fun isRequestHandled(messageClientId: String): Boolean {
        if (messageClientId.isBlank()) {
            return false
        }
        val prefs = messageContainer.context.getSharedPreferences(PHONE_REQUEST_PREFS, Context.MODE_PRIVATE)
        return prefs.getStringSet(PHONE_REQUEST_READ_SET_KEY, emptySet())
            .orEmpty()
            .contains(messageClientId)
    }

    private fun markRequestHandled(messageClientId: String) {
        if (messageClientId.isBlank()) {
            return
        }
        val prefs = messageContainer.context.getSharedPreferences(PHONE_REQUEST_PREFS, Context.MODE_PRIVATE)
        // The stored set is copied into a new mutable set before adding, so the instance returned
        // by getStringSet is not modified; apply writes it asynchronously.
        val existing = prefs.getStringSet(PHONE_REQUEST_READ_SET_KEY, emptySet())
            .orEmpty()
            .toMutableSet()
        existing.add(messageClientId)
        prefs.edit().putStringSet(PHONE_REQUEST_READ_SET_KEY, existing).apply()
    }

    /**
     * Sets the final agreed look: a disabled button with the agreed label and the disabled
     * drawable.
     */
    private fun renderHandledState() {
        agreeButton.isEnabled = false
        agreeButton.text = "已同意"
        agreeButton.setBackgroundResource(R.drawable.bg_im_phone_action_disabled)
    }
}
