/*
 * Keeps one shared NECallLocalActionMgr that is both an observer and a list of observers. Each
 * onLocalAction call made on it is passed on unchanged to every registered
 * NECallLocalActionObserver through iterateCallback.
 */
package com.netease.yunxin.kit.call.p2p.extra;

import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcProxyMgr;

public class NECallLocalActionMgr extends NERtcProxyMgr<NECallLocalActionObserver>
    implements NECallLocalActionObserver {

  /**
   * The nested holder builds the single instance only when getInstance first reads it, and class
   * initialization makes that creation run once.
   */
  private static final class Holder {
    private final static NECallLocalActionMgr INSTANCE = new NECallLocalActionMgr();
  }

  private NECallLocalActionMgr() {
    initInnerCallback(this);
  }

  public static NECallLocalActionMgr getInstance() {
    return Holder.INSTANCE;
  }

  @Override
  public void onLocalAction(int action, int result, Object object) {
    iterateCallback(o -> o.onLocalAction(action, result, object));
  }
}
