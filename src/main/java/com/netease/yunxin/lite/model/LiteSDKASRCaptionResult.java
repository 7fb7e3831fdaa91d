/*
 * Fills in a caption result inherited from NERtcAsrCaptionResult. Each setter writes one inherited
 * field directly and checks nothing, so values such as uid, timestamp or language are stored
 * exactly as passed.
 */
package com.netease.yunxin.lite.model;

import com.netease.lava.nertc.sdk.NERtcAsrCaptionResult;
import com.netease.yunxin.lite.annotation.Keep;

@Keep
public class LiteSDKASRCaptionResult extends NERtcAsrCaptionResult {
  /**
   * Private, so other classes cannot create instances with new.
   */
  private LiteSDKASRCaptionResult() {
    super();
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setHaveTranslation(boolean haveTranslation) {
    this.haveTranslation = haveTranslation;
  }

  public void setIsFinal(boolean isFinal) {
    this.isFinal = isFinal;
  }

  public void setIsLocalUser(boolean isLocalUser) {
    this.isLocalUser = isLocalUser;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setTranslatedText(String translatedText) {
    this.translatedText = translatedText;
  }

  public void setTranslationLanguage(String translationLanguage) {
    this.translationLanguage = translationLanguage;
  }

  public void setUid(long uid) {
    this.uid = uid;
  }
}
