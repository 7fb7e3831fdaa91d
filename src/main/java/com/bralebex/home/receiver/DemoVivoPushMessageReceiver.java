/*
 * Connects a push SDK receiver to PushIntentRouter. Arriving messages are flattened from Intent
 * extras into a string map, logged and reported as arrived, registration ids are only logged, and
 * notification clicks open a destination chosen from the message's skip content.
 */
package com.bralebex.home.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralebex.home.push.PushIntentRouter;
import com.netease.nimlib.sdk.mixpush.VivoPushMessageReceiver;
import com.vivo.push.model.UPSNotificationMessage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class DemoVivoPushMessageReceiver extends VivoPushMessageReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // A missing intent or missing extras give an empty key set, so an empty map is still
        // logged and reported.
        Bundle extras = intent != null ? intent.getExtras() : null;
        Set<String> keys = extras != null ? extras.keySet() : null;
        if (keys == null) {
            keys = Collections.emptySet();
        }
        Map<String, String> data = new LinkedHashMap<>();
        for (String key : keys) {
            Bundle currentExtras = intent != null ? intent.getExtras() : null;
            Object value = currentExtras != null ? currentExtras.get(key) : null;
            // Each value is stored in its toString form and nulls stay null; LinkedHashMap keeps
            // the keys in the order the extras returned them.
            data.put(key, value != null ? value.toString() : null);
        }
        PushIntentRouter.INSTANCE.logPayload("Vivo receive", data);
        PushIntentRouter.INSTANCE.notifyArrived(context, data, "");
    }

    @Override
    public final void onReceiveRegId(Context context, String regId) {
        PushIntentRouter.INSTANCE.logPayload("Vivo regId", MapsKt.mapOf(new Pair<>("regId", regId)));
    }

    @Override
    public final void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        // Clicks carry no key/value data, so routing rests only on the trimmed skip content, which
        // becomes an empty string when the message or its content is null.
        Map<String, String> payload = Collections.emptyMap();
        String skipContent = msg != null ? msg.getSkipContent() : null;
        String routingPayload = skipContent != null ? StringsKt.trim(skipContent).toString() : "";
        PushIntentRouter.INSTANCE.logPayload("Vivo clicked", payload);
        PushIntentRouter.INSTANCE.openFromPayload(context, payload, routingPayload);
    }
}
