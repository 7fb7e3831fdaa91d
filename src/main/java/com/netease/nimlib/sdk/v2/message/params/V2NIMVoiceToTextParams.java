/*
 * Describes one voice-to-text request: a duration, fixed when the builder is created, plus an
 * optional local path, URL, MIME type, sample rate and storage scene. Instances are immutable and
 * come only from the builder. The getters return raw values, except getSceneName, which
 * substitutes the default IM scene name when none was given.
 */
package com.netease.nimlib.sdk.v2.message.params;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;

/**
 * 语音转文字的相关参数
 *
 */
public class V2NIMVoiceToTextParams {

    /**
     * 语音文件的本地路径
     */
    private final String voicePath;

    /**
     * 语音文件的 URL 地址
     */
    private final String voiceUrl;

    /**
     * 语音文件的文件类型
     */
    private final String mimeType;

    /**
     * 采样率
     */
    private final String sampleRate;

    /**
     * 语音时长
     */
    private final long duration;

    /**
     * 存储场景，为空时使用默认 IM 场景
     */
    private final String sceneName;

    public long getDuration() {
        return duration;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSampleRate() {
        return sampleRate;
    }

    /**
     * TextUtils.isEmpty is true for both null and "". So withSceneName("") or no call at all
     * returns V2NIMStorageSceneConfig.DEFAULT_IM's name, while any non-empty name is returned
     * unchanged.
     */
    public String getSceneName() {
        if (TextUtils.isEmpty(sceneName)) {
            return V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName();
        }
        return sceneName;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    /**
     * Prints the raw sceneName field rather than the resolved one, so an unset scene shows as null
     * here even though getSceneName returns the default.
     */
    @Override
    public String toString() {

        return "V2NIMVoiceToTextParams{"
                + "voicePath='" + voicePath + '\''
                + ", voiceUrl='" + voiceUrl + '\''
                + ", mimeType='" + mimeType + '\''
                + ", sampleRate='" + sampleRate + '\''
                + ", duration=" + duration
                + ", sceneName='" + sceneName + '\'' + '}';
    }

    /**
     * Uses empty strings for path, URL and scene, but null for MIME type and sample rate. A
     * builder with nothing set instead passes null for all five.
     */
    private V2NIMVoiceToTextParams() {
        this("", "", null, null, 0L, "");
    }

    private V2NIMVoiceToTextParams(String voicePath,
                                   String voiceUrl,
                                   String mimeType,
                                   String sampleRate,
                                   long duration,
                                   String sceneName
    ) {
        this.voicePath = voicePath;
        this.voiceUrl = voiceUrl;
        this.mimeType = mimeType;
        this.sampleRate = sampleRate;
        this.duration = duration;
        this.sceneName = sceneName;
    }

    public static final class V2NIMVoiceToTextParamsBuilder {
        private String voicePath;
        private String voiceUrl;
        private String mimeType;
        private String sampleRate;
        private String sceneName;

        /**
         * Final and supplied only through builder(duration). No with-method can change it.
         */
        private final long duration;

        private V2NIMVoiceToTextParamsBuilder(long duration) {
            this.duration = duration;
        }

        public static V2NIMVoiceToTextParamsBuilder builder(long duration) {
            return new V2NIMVoiceToTextParamsBuilder(duration);
        }

        /**
         * Passes every field through unchecked. Nothing here requires a path or a URL to be set.
         */
        public V2NIMVoiceToTextParams build() {
            return new V2NIMVoiceToTextParams(voicePath, voiceUrl, mimeType, sampleRate, duration, sceneName);
        }

        public V2NIMVoiceToTextParamsBuilder withMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public V2NIMVoiceToTextParamsBuilder withSampleRate(String sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public V2NIMVoiceToTextParamsBuilder withSceneName(String sceneName) {
            this.sceneName = sceneName;
            return this;
        }

        public V2NIMVoiceToTextParamsBuilder withVoicePath(String voicePath) {
            this.voicePath = voicePath;
            return this;
        }

        public V2NIMVoiceToTextParamsBuilder withVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
            return this;
        }
    }
}
