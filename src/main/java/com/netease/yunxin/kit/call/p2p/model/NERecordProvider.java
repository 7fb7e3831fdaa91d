/*
 * Receives the record of each 1:1 call that ended without being answered (cancelled, rejected,
 * timed out, busy).
 */
package com.netease.yunxin.kit.call.p2p.model;

public interface NERecordProvider {
  void onRecordSend(NERecord record);
}
