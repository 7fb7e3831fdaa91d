/*
 * Holds the source and target languages for speech-recognition captions. The source starts as
 * "AUTO", and toString prints both values for logging.
 */
package com.netease.yunxin.lite.model;

public class LiteSDKASRCaptionConfig {
  /** 源语音语种 */
  public String srcLanguage = "AUTO";

  /** 翻译语种 */
  public String dstLanguage = "";


  public String getDstLanguage() {
    return dstLanguage;
  }

  public String getSrcLanguage() {
    return srcLanguage;
  }

  @Override
  public String toString() {
    return "NERtcASRCaptionConfig{"
        + "srcLanguage='"
        + srcLanguage
        + '\''
        + "dstLanguage="
        + dstLanguage
        + '\''
        +'}';
  }
}
