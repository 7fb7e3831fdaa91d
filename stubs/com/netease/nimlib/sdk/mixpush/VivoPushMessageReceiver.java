/*
 * Stand-in for NetEase IM's mix-push VivoPushMessageReceiver together with the vivo push SDK's
 * OpenClientPushMessageReceiver under it (neither is served here). The vivo push service delivers each
 * event to the app's receiver as an ACTION_RECEIVE broadcast, and onReceive turns it into the callback
 * the app overrides, by its EXTRA_COMMAND:
 *   COMMAND_REG_ID + EXTRA_REG_ID                         onReceiveRegId
 *   COMMAND_NOTIFICATION_CLICKED + EXTRA_SKIP_CONTENT     onNotificationMessageClicked
 * Any other broadcast (a pass-through message, its data as extras) has no callback here. A reg id is
 * handed to the NIM SDK's mix-push service as the "VIVO" token, as the SDK's receiver does; the
 * callbacks themselves do nothing here.
 */
package com.netease.nimlib.sdk.mixpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.mixpush.MixPushServiceImpl;
import com.vivo.push.model.UPSNotificationMessage;

public class VivoPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_REG_ID = "reg_id";
    public static final String EXTRA_SKIP_CONTENT = "skip_content";
    public static final String COMMAND_REG_ID = "reg_id";
    public static final String COMMAND_NOTIFICATION_CLICKED = "notification_clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (COMMAND_REG_ID.equals(command)) {
            String regId = intent.getStringExtra(EXTRA_REG_ID);
            if (regId != null && !regId.isEmpty()) MixPushServiceImpl.get().onToken("VIVO", regId, null);
            onReceiveRegId(context, regId);
        } else if (COMMAND_NOTIFICATION_CLICKED.equals(command)) {
            UPSNotificationMessage message = new UPSNotificationMessage();
            message.setSkipContent(intent.getStringExtra(EXTRA_SKIP_CONTENT));
            onNotificationMessageClicked(context, message);
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
