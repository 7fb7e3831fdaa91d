/*
 * Stands in for the NetEase call UI's floating-window permission check (nertc.ui FloatingPermission):
 * whether the app may draw over other apps.
 */
package com.netease.yunxin.nertc.ui.floating;

import android.content.Context;
import android.provider.Settings;

public final class FloatingPermission {
    private FloatingPermission() {
    }

    public static boolean isFloatPermissionValid(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
