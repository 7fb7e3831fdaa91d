/*
 * Receives Xiaomi push callbacks through the NIM mix-push receiver base class and hands each one
 * to PushIntentRouter. Every callback first logs its extras. Clicks then open a destination from
 * the payload, while arrivals and pass-through messages both go to notifyArrived; the content is
 * the raw JSON that the router merges in. Command and register results are logged as a
 * command/resultCode map, then passed to retryNimMixPushRegister, which acts only on a successful
 * register command.
 */
package com.bralebex.home.receiver

import android.content.Context

import com.bralebex.home.NimApplication
import com.bralebex.home.push.PushIntentRouter
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage

class DemoMiPushMessageReceiver : MiPushMessageReceiver() {
    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        PushIntentRouter.logPayload("MiPush clicked", message?.extra)
        PushIntentRouter.openFromPayload(
            context = context,
            payload = message?.extra,
            reason = message?.content.orEmpty()
        )
    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        PushIntentRouter.logPayload("MiPush arrived", message?.extra)
        PushIntentRouter.notifyArrived(
            context = context,
            payload = message?.extra,
            reason = message?.content.orEmpty()
        )
    }

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        PushIntentRouter.logPayload(
            "MiPush passThrough",
            message?.extra
        )
        // Pass-through messages take the same arrival path as shown notifications, so the router
        // treats both alike.
        PushIntentRouter.notifyArrived(
            context = context,
            payload = message?.extra,
            reason = message?.content.orEmpty()
        )
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        // resultCode is turned into a string so the map holds only strings; a null message gives
        // null values instead of failing.
        PushIntentRouter.logPayload(
            "MiPush commandResult",
            mapOf(
                "command" to message?.command,
                "resultCode" to message?.resultCode?.toString()
            )
        )
        // Every command result is passed on; the helper itself filters for a successful register.
        retryNimMixPushRegister(
            context = context,
            reason = "mi_command_result",
            message = message
        )
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        PushIntentRouter.logPayload(
            "MiPush registerResult",
            mapOf(
                "command" to message?.command,
                "resultCode" to message?.resultCode?.toString()
            )
        )
        // Register results go through the same filter but carry their own reason string, so the
        // scheduled retry can tell which callback started it.
        retryNimMixPushRegister(
            context = context,
            reason = "mi_register_result",
            message = message
        )
    }

    override fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {
        // The requested permissions are only logged; nothing here asks the user for them.
        PushIntentRouter.logPayload(
            "MiPush requirePermissions",
            mapOf("permissions" to permissions?.joinToString(","))
        )
    }

    companion object {
        @JvmStatic
        fun retryNimMixPushRegister(
            context: Context?,
            reason: String,
            message: MiPushCommandMessage?
        ) {
            // The != true test makes a null message or null command return early, as does any
            // result code other than 0L. For example, command "REGISTER" with resultCode 0 goes
            // on, while "register" with resultCode 1 stops.
            if (message?.command?.equals("register", ignoreCase = true) != true ||
                message.resultCode != 0L
            ) {
                return
            }

            // This only proceeds when the application object is a NimApplication; a null context
            // or another Application type ends silently.
            val app = context?.applicationContext as? NimApplication ?: return
            app.scheduleMixPushRegister(retries = 5, initialDelayMs = 800L, reason = reason)
        }
    }
}
