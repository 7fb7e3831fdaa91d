package com.bralebex.home

import android.widget.Toast

/**
 * Shows the error's message, or the default text when it is null or blank.
 */
internal fun ImChatDetailActivity.showPhoneRequestFailure(error: Throwable) {
    Toast.makeText(this, error.message?.ifBlank { null } ?: "发送失败", Toast.LENGTH_SHORT).show()
}
