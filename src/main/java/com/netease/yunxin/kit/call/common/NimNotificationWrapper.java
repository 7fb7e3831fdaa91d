/*
 * Adds and removes the call kit's listener of NIM V2 custom and broadcast notifications (the group
 * call's invites and member updates come as custom notifications), on the IM SDK's notification
 * service.
 */
package com.netease.yunxin.kit.call.common;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService;

public final class NimNotificationWrapper {
  private NimNotificationWrapper() {}

  public static void addNotificationListener(V2NIMNotificationListener listener) {
    NIMClient.getService(V2NIMNotificationService.class).addNotificationListener(listener);
  }

  public static void removeNotificationListener(V2NIMNotificationListener listener) {
    NIMClient.getService(V2NIMNotificationService.class).removeNotificationListener(listener);
  }
}
