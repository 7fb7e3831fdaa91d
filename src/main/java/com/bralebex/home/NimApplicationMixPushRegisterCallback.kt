/*
 * Answers one mix-push registration attempt that ImChatChannelLambda25 (kind 8) starts for
 * NimApplication. Success keeps the account-and-token key, so the same pair is not registered
 * again; a refusal or an exception tries again while retries are left, after attempt × 1500 ms,
 * as a thrown attempt does. maskedAccount, the account as the attempt logged it, is not kept: no
 * answer needs it.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.RequestCallback

class NimApplicationMixPushRegisterCallback(
    private val app: NimApplication,
    private val registerKey: String,
    private val reason: String,
    private val attempt: Int,
    @Suppress("UNUSED_PARAMETER") maskedAccount: String,
    private val retriesLeft: Int,
) : RequestCallback<Void?> {
    override fun onSuccess(result: Void?) {
        app.lastMixPushRegisterSuccessKey = registerKey
    }

    override fun onFailed(code: Int) = retry()

    override fun onException(exception: Throwable?) = retry()

    private fun retry() {
        if (retriesLeft > 0) app.scheduleMixPushRegister(retriesLeft - 1, attempt * 1500L, reason)
    }
}
