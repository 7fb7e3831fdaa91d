/*
 * The record provider the 1:1 engine starts with: it keeps no call records (the app sets its own
 * with setCallRecordProvider when it wants them).
 */
package com.netease.yunxin.kit.call.p2p.extra;

import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.call.p2p.model.NERecord;
import com.netease.yunxin.kit.call.p2p.model.NERecordProvider;

public class DefaultNERecordProvider implements NERecordProvider {
  private static final String TAG = "DefaultNERecordProvider";

  @Override
  public void onRecordSend(NERecord record) {
    ALog.i(TAG, "onRecordSend " + record);
  }
}
