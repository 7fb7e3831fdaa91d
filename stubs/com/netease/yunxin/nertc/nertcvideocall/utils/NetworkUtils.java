/*
 * Stands in for the call kit's network helper (nertcvideocall NetworkUtils): keeps the application
 * context and tells whether the device has a connection.
 */
package com.netease.yunxin.nertc.nertcvideocall.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private static Context context;

    private NetworkUtils() {
    }

    public static void init(Context context) {
        NetworkUtils.context = context.getApplicationContext();
    }

    public static boolean isConnected() {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
