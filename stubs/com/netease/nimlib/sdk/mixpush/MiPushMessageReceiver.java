/*
 * Stand-in for NetEase IM's mix-push MiPushMessageReceiver together with the Xiaomi push SDK's
 * PushMessageReceiver under it (neither is served here). The Xiaomi push service delivers each event to
 * the app's receiver as a broadcast, and onReceive turns it into the callback the app overrides:
 *   ACTION_MESSAGE_ARRIVED + KEY_MESSAGE          a notification was shown: onNotificationMessageArrived
 *   ACTION_RECEIVE_MESSAGE + KEY_MESSAGE          notified: onNotificationMessageClicked, else
 *                                                 onReceivePassThroughMessage
 *   ACTION_RECEIVE_MESSAGE + KEY_COMMAND          onCommandResult; a "register" result goes to
 *                                                 onReceiveRegisterResult first
 *   ACTION_ERROR + KEY_PERMISSIONS                onRequirePermissions
 * A successful register hands its regId to the NIM SDK's mix-push service as the "MI" token, as the
 * SDK's receiver does; the callbacks themselves do nothing here.
 */
package com.netease.nimlib.sdk.mixpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.mixpush.MixPushServiceImpl;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

public class MiPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_COMMAND = "key_command";
    public static final String KEY_PERMISSIONS = "key_permissions";
    public static final String COMMAND_REGISTER = "register";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_ERROR.equals(action)) {
            onRequirePermissions(context, intent.getStringArrayExtra(KEY_PERMISSIONS));
            return;
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(KEY_MESSAGE);
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(KEY_COMMAND);
        if (ACTION_MESSAGE_ARRIVED.equals(action) && message != null) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_RECEIVE_MESSAGE.equals(action) && message != null) {
            if (message.isNotified()) {
                onNotificationMessageClicked(context, message);
            } else {
                onReceivePassThroughMessage(context, message);
            }
        } else if (ACTION_RECEIVE_MESSAGE.equals(action) && command != null) {
            if (COMMAND_REGISTER.equals(command.getCommand())) {
                List<String> args = command.getCommandArguments();
                if (command.getResultCode() == 0 && args != null && !args.isEmpty()) {
                    MixPushServiceImpl.get().onToken("MI", args.get(0), null);
                }
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
