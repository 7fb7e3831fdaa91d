/*
 * Routes clicks from many chat, contact, selector and call screens through one
 * View.OnClickListener. Each instance is built with a numeric case id and two captured objects,
 * and onClick picks a handler by that id, casts the two objects to the types that handler expects
 * and forwards them with the clicked view. Case 0 is handled inline: it sends the text typed in
 * the chat's bottom bar, along with any reply message the bar is holding. (The other cases called
 * R8 statics of the UIKit's and call UI's holders; they are out of the build, see README.)
 */
package com.bralebex.home

import android.view.View


import com.netease.yunxin.kit.chatkit.ui.`fun`.view.MessageBottomLayout
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean

/**
 * Holds no mutable state: the id and both payloads are fixed at construction, so one instance
 * always routes to the same handler with the same objects. The caller must pair the id with
 * payloads of the matching types. A mismatch is not caught at construction; it throws
 * ClassCastException only when the view is clicked.
 */
internal class ImChatDetailActivityOnClickListener(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?
) : View.OnClickListener {
    /**
     * view may be null; it is passed on unchanged to every handler except case 0, which ignores
     * it.
     */
    override fun onClick(view: View?) {
        // Every branch casts with as, not as?, so a mismatched payload fails loudly on click
        // instead of silently doing nothing.
        when (classId) {
            0 -> {
                // For case 0, first must be the chat activity and second its bottom input bar.
                val activity = first as ImChatDetailActivity
                val bottom = second as MessageBottomLayout
                run {
                    activity.targetId
                    // Stays null when no reply is pending or when the reflective read below fails,
                    // so sendText then sends a plain message.
                    var replyMessage: ChatMessageBean? = null
                    // The pending reply is not exposed by MessageBottomLayout, so it is read reflectively
                    runCatching {
                        // getDeclaredField searches only the runtime class of bottom, not its
                        // superclasses. If bottom is a subclass of MessageBottomLayout, the lookup
                        // throws NoSuchFieldException, runCatching swallows it and the text goes
                        // out without a reply. Setting isAccessible lifts the Java access check so
                        // a non-public field can be read.
                        val field =
                            bottom.javaClass.getDeclaredField("replyMessage").apply { isAccessible = true }
                        // as? turns a value of another type, or a null field value, into null
                        // instead of throwing.
                        replyMessage = field.get(bottom) as? ChatMessageBean
                    }
                    // Runs after the runCatching block whatever it caught, so a failed reflective
                    // read never stops the send.
                    bottom.sendText(replyMessage)
                }
            }
        }
    }
}
