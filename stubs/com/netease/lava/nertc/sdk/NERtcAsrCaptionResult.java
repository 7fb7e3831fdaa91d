/*
 * Stands in for NERTC's speech-caption result: a user's recognised (and translated) text, filled in
 * by the Lite SDK's LiteSDKASRCaptionResult.
 */
package com.netease.lava.nertc.sdk;

public class NERtcAsrCaptionResult {
    protected long uid;
    protected boolean isLocalUser;
    protected long timestamp;
    protected String content;
    protected String language;
    protected boolean haveTranslation;
    protected String translatedText;
    protected String translationLanguage;
    protected boolean isFinal;
}
