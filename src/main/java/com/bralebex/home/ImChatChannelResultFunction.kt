/*
 * Delivers an asynchronous value to a Flutter result, with callType choosing how: type 0 answers
 * directly. (The other types, the mobile_scanner plugin's start reply and its error, posted an R8
 * lambda of NIM's obfuscated `v2.m.f` or `MainActivityErrorTask`, classes no library has: they are
 * not part of this build.)
 */
package com.bralebex.home

import io.flutter.plugin.common.MethodChannel

class ImChatChannelResultFunction(
    private val result: MethodChannel.Result,
    private val callType: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {

        when (callType) {
            0 -> result.success(value as List<*>)
        }
    }
}
