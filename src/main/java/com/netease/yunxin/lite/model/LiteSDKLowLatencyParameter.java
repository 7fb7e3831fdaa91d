/*
 * Carries the low-latency playback settings: an enable flag, the canvas to play on and a timeout.
 * The fields are public, so callers may set them directly and read them through the getters.
 */
package com.netease.yunxin.lite.model;

import com.netease.yunxin.lite.annotation.Keep;

@Keep
public class LiteSDKLowLatencyParameter {
  public boolean getEnable() {
    return enable;
  }

  public LiteSDKVideoCanvas getPlayCanvas() {
    return playCanvas;
  }

  public int getPlayTimeout() {
    return playTimeout;
  }

  public boolean enable;
  public LiteSDKVideoCanvas playCanvas;
  public int playTimeout;
}
