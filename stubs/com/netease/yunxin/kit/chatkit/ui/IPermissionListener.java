/* Stand-in for the NetEase IM UIKit's (chatkit) permission listener: asked before and after a permission request. */
package com.netease.yunxin.kit.chatkit.ui;

import android.app.Activity;

public interface IPermissionListener {
    void onPermissionRequest(Activity activity, String[] permissions);

    boolean permissionDeniedForever(Activity activity, String permission);

    boolean requestPermissionDenied(Activity activity, String permission);
}
