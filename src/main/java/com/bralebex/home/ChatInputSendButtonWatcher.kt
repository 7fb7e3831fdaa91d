/*
 * Swaps the chat input's trailing button on every text change. Empty or null text shows the more
 * button and hides send; any character does the reverse. The activity argument is not kept.
 */
package com.bralebex.home

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

internal class ChatInputSendButtonWatcher(
    activity: ImChatDetailActivity,
    private val inputMoreButton: View,
    private val sendButton: TextView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // s?.isEmpty() != false is true for null as well as for empty text.
        val empty = s?.isEmpty() != false
        inputMoreButton.visibility = if (empty) View.VISIBLE else View.GONE
        sendButton.visibility = if (empty) View.GONE else View.VISIBLE
    }

    override fun afterTextChanged(s: Editable?) {}
}
