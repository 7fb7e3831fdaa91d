/*
 * Stand-in for Heytap (OPPO) push's StatUtil (the push SDK is not served here). Push statistics go
 * to the Heytap push service app as a start-service intent carrying the records as JSON; where that
 * app is not installed (as here), nothing is sent and the call answers false.
 */
package com.heytap.mcssdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.heytap.msp.push.mode.MessageStat;

import java.util.ArrayList;
import java.util.List;

public class StatUtil {
    static final String MCS_PACKAGE = "com.heytap.mcs";
    static final String MCS_ACTION = "com.heytap.mcs.action.RECEIVE_SDK_MESSAGE";
    static final int TYPE_STATISTIC = 12291;

    public static boolean statisticMessage(Context context, List<MessageStat> stats) {
        if (stats == null || stats.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(MCS_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        ArrayList<String> list = new ArrayList<>();
        for (MessageStat stat : stats) {
            list.add(stat.toJsonObject());
        }
        Intent intent = new Intent(MCS_ACTION).setPackage(MCS_PACKAGE)
                .putExtra("appPackage", context.getPackageName())
                .putExtra("type", TYPE_STATISTIC)
                .putExtra("count", list.size())
                .putStringArrayListExtra("list", list);
        try {
            context.startService(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
