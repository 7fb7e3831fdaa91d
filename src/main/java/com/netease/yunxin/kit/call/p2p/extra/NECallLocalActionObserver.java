/*
 * Told of each local action of the 1:1 engine and its result: 1 call, 3 accept, 5 hangup, 6 reset,
 * 7 switch call type.
 */
package com.netease.yunxin.kit.call.p2p.extra;

public interface NECallLocalActionObserver {
  void onLocalAction(int action, int code, Object info);
}
