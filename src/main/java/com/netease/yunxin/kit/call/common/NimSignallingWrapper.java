/*
 * Adds and removes the call kit's listener of NIM V2 signalling events, on the IM SDK's
 * signalling service.
 */
package com.netease.yunxin.kit.call.common;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;

public final class NimSignallingWrapper {
  private NimSignallingWrapper() {}

  public static void addSignallingListener(V2NIMSignallingListener listener) {
    NIMClient.getService(V2NIMSignallingService.class).addSignallingListener(listener);
  }

  public static void removeSignallingListener(V2NIMSignallingListener listener) {
    NIMClient.getService(V2NIMSignallingService.class).removeSignallingListener(listener);
  }
}
