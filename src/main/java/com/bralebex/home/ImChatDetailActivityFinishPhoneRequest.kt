package com.bralebex.home

/**
 * Clears the sending flag, then refreshes the button so it reflects that.
 */
internal fun ImChatDetailActivity.finishPhoneRequest() {
    isSendingPhoneRequest = false
    updatePhoneRequestButtonState()
}
