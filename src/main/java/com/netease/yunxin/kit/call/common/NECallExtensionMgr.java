/*
 * Holds the one CallExtension used across the process, behind a lazily created singleton. The
 * extension starts as a new NERtcCallExtension, can be swapped with setCallExtension, and is put
 * back to a fresh default by destroy.
 */
package com.netease.yunxin.kit.call.common;

import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.nertc.nertcvideocall.model.CallExtension;
import com.netease.yunxin.nertc.nertcvideocall.model.NERtcCallExtension;

public final class NECallExtensionMgr {

  private static final String LOG_TAG = "NECallExtensionMgr";

  public static final class Holder {
    /**
     * Created when Holder is first initialized, which happens on the first getInstance call; JVM
     * class initialization makes that creation happen once.
     */
    private static final NECallExtensionMgr INSTANCE = new NECallExtensionMgr();

    private Holder() {}
  }

  public static NECallExtensionMgr getInstance() {
    return Holder.INSTANCE;
  }
  public void destroy() {
    // destroy installs a new default instead of clearing the field, so after destroy
    // getCallExtension still returns a usable extension.
    this.extension = new NERtcCallExtension();
  }
  private CallExtension extension = new NERtcCallExtension();

  public CallExtension getCallExtension() {
    ALog.i(LOG_TAG, new ParameterMap("getCallExtension").toValue());
    return extension;
  }

  public void setCallExtension(CallExtension extension) {
    ALog.i(LOG_TAG, new ParameterMap("setCallExtension").append("extension", extension).toValue());
    // No null check: passing null makes getCallExtension return null until destroy or another set.
    this.extension = extension;
  }

  private NECallExtensionMgr() {}
}
