/*
 * Describes per-message anti-spam settings: an on/off switch plus an optional business ID, custom
 * message, cheating setting and extension string. Objects are immutable and Serializable and are
 * built only through the nested builder, which starts from the same defaults as the private
 * no-argument constructor and passes its fields to the five-argument constructor on build(). Only
 * the switch has a non-null default, true; all string fields stay null unless set.
 */
package com.netease.nimlib.sdk.v2.message.config;

import java.io.Serializable;

/**
 * 消息反垃圾相关参数。
 */
public class V2NIMMessageAntispamConfig implements Serializable {
    /**
     * 默认启用反垃圾。
     */
    private static final boolean DEFAULT_ANTISPAM_ENABLED = true;
    // 是否使用反垃圾功能。
    private final boolean antispamEnabled;
    // 反垃圾业务 ID
    private final String antispamBusinessId;
    // 反垃圾自定义消息
    private final String antispamCustomMessage;
    // 反作弊相关设置
    private final String antispamCheating;
    // 反垃圾扩展字段
    private final String antispamExtension;

    public String getAntispamBusinessId() {
        return antispamBusinessId;
    }

    public String getAntispamCheating() {
        return antispamCheating;
    }

    public String getAntispamCustomMessage() {
        return antispamCustomMessage;
    }

    public String getAntispamExtension() {
        return antispamExtension;
    }

    public boolean isAntispamEnabled() {
        return antispamEnabled;
    }

    /**
     * All five fields appear in the output; null strings print as the text null inside quotes.
     */
    @Override
    public String toString() {
        return "V2NIMMessageAntispamConfig{" +
                "antispamEnabled=" + antispamEnabled +
                ", antispamBusinessId='" + antispamBusinessId + '\'' +
                ", antispamCustomMessage='" + antispamCustomMessage + '\'' +
                ", antispamCheating='" + antispamCheating + '\'' +
                ", antispamExtension='" + antispamExtension + '\'' +
                '}';
    }

    private V2NIMMessageAntispamConfig() {
        this(DEFAULT_ANTISPAM_ENABLED, null, null, null, null);
    }

    /**
     * Values are stored exactly as given, without validation; the parameter order matches the
     * argument order in build(), so reordering parameters here requires the same change there.
     */
    private V2NIMMessageAntispamConfig(boolean antispamEnabled,
                                       String antispamBusinessId,
                                       String antispamCustomMessage,
                                       String antispamCheating,
                                       String antispamExtension) {
        this.antispamEnabled = antispamEnabled;
        this.antispamBusinessId = antispamBusinessId;
        this.antispamCustomMessage = antispamCustomMessage;
        this.antispamCheating = antispamCheating;
        this.antispamExtension = antispamExtension;
    }

    /**
     * Mutable staging object: each with-call overwrites one field and returns the same builder for
     * chaining, so the last call wins. For example,
     * withAntispamEnabled(false).withAntispamEnabled(true) builds a config with antispamEnabled
     * true.
     */
    public static final class V2NIMMessageAntispamConfigBuilder {
        private boolean antispamEnabled = DEFAULT_ANTISPAM_ENABLED;
        private String antispamBusinessId;
        private String antispamCustomMessage;
        private String antispamCheating;
        private String antispamExtension;

        private V2NIMMessageAntispamConfigBuilder() {
        }

        public static V2NIMMessageAntispamConfigBuilder builder() {
            return new V2NIMMessageAntispamConfigBuilder();
        }

        /**
         * 是否使用反垃圾功能。默认启用。
         */
        public V2NIMMessageAntispamConfigBuilder withAntispamEnabled(boolean antispamEnabled) {
            this.antispamEnabled = antispamEnabled;
            return this;
        }

        /**
         * 反垃圾业务 ID
         */
        public V2NIMMessageAntispamConfigBuilder withAntispamBusinessId(String antispamBusinessId) {
            this.antispamBusinessId = antispamBusinessId;
            return this;
        }

        /**
         * 反垃圾自定义消息
         */
        public V2NIMMessageAntispamConfigBuilder withAntispamCustomMessage(String antispamCustomMessage) {
            this.antispamCustomMessage = antispamCustomMessage;
            return this;
        }

        /**
         * 反作弊相关设置
         */
        public V2NIMMessageAntispamConfigBuilder withAntispamCheating(String antispamCheating) {
            this.antispamCheating = antispamCheating;
            return this;
        }

        /**
         * 反垃圾扩展字段
         */
        public V2NIMMessageAntispamConfigBuilder withAntispamExtension(String antispamExtension) {
            this.antispamExtension = antispamExtension;
            return this;
        }

        public V2NIMMessageAntispamConfig build() {
            // Argument order must match the private constructor: enabled, business ID, custom
            // message, cheating, extension. The four strings share one type, so swapping two of
            // them would still compile.
            return new V2NIMMessageAntispamConfig(antispamEnabled, antispamBusinessId, antispamCustomMessage, antispamCheating, antispamExtension);
        }
    }
}
