/*
 * Draws a PhoneDoneAttachment chat message as a card with the customer's phone number and a call
 * button. addViewToMessageContainer inflates the layout and fills the lateinit views, so it must
 * run before bindData or onMessageBackgroundConfig touch them. bindData fills the text, hides the
 * button for the current account's own messages or numbers with no tel URI, and otherwise wires
 * the button to open the dialer. onMessageBackgroundConfig clears the framework bubble backgrounds
 * and applies the card drawable.
 */
package com.bralebex.home.im.custom

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView

import com.bralebex.home.security.ExternalUriSecurity
import com.dszf.kryg.R
import com.netease.nimlib.sdk.NIMClient
import com.netease.yunxin.kit.chatkit.model.IMMessageInfo
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding
import com.netease.yunxin.kit.chatkit.ui.`fun`.view.message.viewholder.FunChatBaseMessageViewHolder
import com.netease.yunxin.kit.chatkit.ui.interfaces.IMessageReader
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean

class MsgViewHolderGetPhone(
    parent: ChatBaseMessageViewHolderBinding,
    viewType: Int
) : FunChatBaseMessageViewHolder(parent, viewType), IMessageReader {
    private lateinit var callButton: AppCompatButton
    private lateinit var phoneView: TextView
    private lateinit var root: View

    override fun addViewToMessageContainer() {
        // With attachToRoot true, inflate returns the container itself, so root is
        // messageContainer and the lookups search its children.
        root = LayoutInflater.from(messageContainer.context).inflate(R.layout.item_im_phone_done_message, messageContainer, true)
        phoneView = root.findViewById<TextView>(R.id.phone_tv)
        callButton = root.findViewById<AppCompatButton>(R.id.call_btn)
    }

    override fun bindData(bean: ChatMessageBean?, previous: ChatMessageBean?) {
        super.bindData(bean, previous)
        setMessageReader(this)
        // Beans without a PhoneDoneAttachment return here, leaving the views as they are.
        val item = (bean?.messageData?.attachment as? PhoneDoneAttachment) ?: return
        val number = item.contentText.trim()
        phoneView.text = if (number.isNotEmpty()) "客户电话：$number" else "客户电话：-"
        // Hide the call button on messages sent by the current account
        val fromSelf = item.fromUserid.trim() == (NIMClient.getCurrentAccount() ?: "")
        val uri = ExternalUriSecurity.buildTelUri(number)
        if (fromSelf || uri == null) {
            callButton.visibility = View.GONE
            return
        }
        callButton.visibility = View.VISIBLE
        // The listener is set again on every bind, so a recycled holder dials the number it is
        // showing now.
        callButton.setOnClickListener { dialNumber(uri) }
    }

    override fun onMessageBackgroundConfig(bean: ChatMessageBean?) {
        super.onMessageBackgroundConfig(bean)
        // The framework backgrounds are cleared before the card drawable is set, so no bubble
        // shows behind the card.
        baseViewBinding.contentWithTopLayer.background = null
        baseViewBinding.messageContainer.background = null
        messageContainer.background = null
        // The childCount guard skips the first-child background when nothing has been added to the
        // container.
        if (messageContainer.childCount > 0) {
            messageContainer.getChildAt(0).setBackgroundResource(R.drawable.bg_im_phone_card)
        }
        root.setBackgroundResource(R.drawable.bg_im_phone_card)
        (root as? CardView)?.setCardBackgroundColor(Color.WHITE)
        messageContainer.setPadding(0, 0, 0, 0)
    }

    private fun dialNumber(uri: Uri) {
        val intent = Intent(Intent.ACTION_DIAL).apply { data = uri }
        // ACTION_DIAL only opens the dialer with the number filled in. runCatching swallows the
        // failure when no activity can handle it.
        runCatching {
            messageContainer.context.startActivity(intent)
        }
    }

    override fun messageRead(info: IMMessageInfo) {}
}
