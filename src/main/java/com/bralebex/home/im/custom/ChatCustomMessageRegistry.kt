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
        ChatKitClient.addCustomAttach(1024, MyOrderAttachment::class.java)
        ChatKitClient.addCustomViewHolder(1024, MsgViewHolderMyOrder::class.java)
    }

    private fun registerPhoneDone() {
        ChatKitClient.addCustomAttach(1001, PhoneDoneAttachment::class.java)
        ChatKitClient.addCustomViewHolder(1001, MsgViewHolderGetPhone::class.java)
    }

    private fun registerPhoneRequest() {
        ChatKitClient.addCustomAttach(1000, PhoneRequestAttachment::class.java)
        ChatKitClient.addCustomViewHolder(1000, MsgViewHolderRequestPhone::class.java)
    }

    private fun verifyAttachmentRegistration(source: String) {
        // This collects each of the three ids for which ChatCustomMsgFactory returns no attachment
        // class.
        val missing = listOf(1000, 1001, 1024).filter { ChatCustomMsgFactory.getCustomAttach(it) == null }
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
