/*
 * Registers three custom chat message types with ChatKitClient, each pairing an attachment class
 * with the view holder that draws it. registerAll adds types 1000, 1001 and 1024 in that order and
 * then checks with ChatCustomMsgFactory which of them has no attachment registered. Everything
 * runs inside runCatching, so a failed registration is swallowed instead of reaching the caller.
 */
package com.bralebex.home.im.custom

import com.netease.yunxin.kit.chatkit.ChatCustomMsgFactory
import com.netease.yunxin.kit.chatkit.ui.ChatKitClient

object ChatCustomMessageRegistry {
    private fun registerHouseCard() {
        // The type id must be the same in both calls and in the list checked by
        // verifyAttachmentRegistration.
        ChatKitClient.addCustomAttach(CustomAttachmentType.MyOrderCustomMsg, MyOrderAttachment::class.java)
        ChatKitClient.addCustomViewHolder(CustomAttachmentType.MyOrderCustomMsg, MsgViewHolderMyOrder::class.java)
    }

    private fun registerPhoneDone() {
        ChatKitClient.addCustomAttach(CustomAttachmentType.PhoneGetCustomMsg, PhoneDoneAttachment::class.java)
        ChatKitClient.addCustomViewHolder(CustomAttachmentType.PhoneGetCustomMsg, MsgViewHolderGetPhone::class.java)
    }

    private fun registerPhoneRequest() {
        ChatKitClient.addCustomAttach(CustomAttachmentType.PhoneRequestCustomMsg, PhoneRequestAttachment::class.java)
        ChatKitClient.addCustomViewHolder(CustomAttachmentType.PhoneRequestCustomMsg, MsgViewHolderRequestPhone::class.java)
    }

    private fun verifyAttachmentRegistration(source: String) {
        // This collects each of the three ids for which ChatCustomMsgFactory returns no attachment
        // class.
        val missing = listOf(CustomAttachmentType.PhoneRequestCustomMsg, CustomAttachmentType.PhoneGetCustomMsg, CustomAttachmentType.MyOrderCustomMsg).filter { ChatCustomMsgFactory.getCustomAttach(it) == null }
        if (missing.isNotEmpty()) {
            missing.toString()
        }
    }

    fun registerAll(source: String) {
        // An exception stops the registrations that come after it, and the caller never sees it.
        runCatching {
            registerPhoneRequest()
            registerPhoneDone()
            registerHouseCard()
            verifyAttachmentRegistration(source)
        }
    }
}
