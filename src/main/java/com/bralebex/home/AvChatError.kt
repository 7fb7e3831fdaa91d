/*
 * The result code the chat screen's call sheet (ShowAudioVideoTypeDialogListener) checks: the call
 * kit answers a placed call with 0.
 */
package com.bralebex.home

object AvChatError {
    const val CODE_AV_SUCCESS = 0
}
