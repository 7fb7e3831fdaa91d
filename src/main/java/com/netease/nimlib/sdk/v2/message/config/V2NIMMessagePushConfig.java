/*
 * Holds per-message push settings: whether to push, whether to include the nickname, the push text
 * and payload, and a force-push switch with its own text and target account list. Push and
 * nickname default to true through public constants; force push defaults to false, and the strings
 * and list stay null. The nested builder collects the text and payload under the shorter names
 * content and payload. Its build() then passes everything positionally to the private constructor,
 * producing a Serializable holder whose fields cannot be reassigned.
 */
package com.netease.nimlib.sdk.v2.message.config;

import java.io.Serializable;
import java.util.List;

/**
 * 推送设置。
 */
public class V2NIMMessagePushConfig implements Serializable {
    /**
     * 默认启用推送。
     */
    public static final boolean DEFAULT_PUSH_ENABLE = true;
    /**
     * 默认推送时带上昵称。
     */
    public static final boolean DEFAULT_PUSH_NICK_ENABLE = true;
    // 是否需要推送。
    private final boolean pushEnabled;
    // 推送时是否带上昵称。
    private final boolean pushNickEnabled;
    // 推送文案。
    private final String pushContent;
    // 推送的自定义数据。
    private final String pushPayload;
    // 是否强制推送。
    private final boolean forcePush;
    // 强制推送文案。
    private final String forcePushContent;
    // 强制推送的账号列表。
    private final List<String> forcePushAccountIds;

    /**
     * Returns the stored list itself, so a caller that modifies it changes this config as well.
     */
    public List<String> getForcePushAccountIds() {
        return forcePushAccountIds;
    }

    public String getForcePushContent() {
        return forcePushContent;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushPayload() {
        return pushPayload;
    }

    public boolean isForcePush() {
        return forcePush;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isPushNickEnabled() {
        return pushNickEnabled;
    }

    /**
     * The push text and payload are printed under the labels content and payload rather than their
     * field names.
     */
    @Override
    public String toString() {
        return "V2NIMMessagePushConfig{" +
                "pushEnabled=" + pushEnabled +
                ", pushNickEnabled=" + pushNickEnabled +
                ", content='" + pushContent + '\'' +
                ", payload='" + pushPayload + '\'' +
                ", forcePush=" + forcePush +
                ", forcePushContent='" + forcePushContent + '\'' +
                ", forcePushAccountIds=" + forcePushAccountIds +
                '}';
    }

    /**
     * Uses the same defaults the builder starts from: push and nickname on, force push off, and
     * everything else null.
     */
    private V2NIMMessagePushConfig() {
        this(DEFAULT_PUSH_ENABLE, DEFAULT_PUSH_NICK_ENABLE, null, null, false, null, null);
    }

    /**
     * No consistency checks are made. Force-push text and accounts are stored even when forcePush
     * is false, and pushContent is stored even when pushEnabled is false.
     */
    private V2NIMMessagePushConfig(boolean pushEnabled, boolean pushNickEnabled, String pushContent, String pushPayload,
                                   boolean forcePush, String forcePushContent, List<String> forcePushAccountIds) {
        this.pushEnabled = pushEnabled;
        this.pushNickEnabled = pushNickEnabled;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
        this.forcePush = forcePush;
        this.forcePushContent = forcePushContent;
        this.forcePushAccountIds = forcePushAccountIds;
    }

    /**
     * The builder's content and payload become pushContent and pushPayload on the built object;
     * forcePush starts false through Java's default for boolean fields.
     */
    public static final class V2NIMMessagePushConfigBuilder {
        private boolean pushEnabled = DEFAULT_PUSH_ENABLE;
        private boolean pushNickEnabled = DEFAULT_PUSH_NICK_ENABLE;
        private String content;
        private String payload;
        private boolean forcePush;
        private String forcePushContent;
        private List<String> forcePushAccountIds;

        private V2NIMMessagePushConfigBuilder() {
        }

        public static V2NIMMessagePushConfigBuilder builder() {
            return new V2NIMMessagePushConfigBuilder();
        }

        /**
         * 是否需要推送。默认启用。
         */
        public V2NIMMessagePushConfigBuilder withPushEnabled(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
            return this;
        }

        /**
         * 推送时是否带上昵称。默认启用。
         */
        public V2NIMMessagePushConfigBuilder withPushNickEnabled(boolean pushNickEnabled) {
            this.pushNickEnabled = pushNickEnabled;
            return this;
        }

        /**
         * 推送文案。
         */
        public V2NIMMessagePushConfigBuilder withContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * 推送的自定义数据。
         */
        public V2NIMMessagePushConfigBuilder withPayload(String payload) {
            this.payload = payload;
            return this;
        }

        /**
         * 是否强制推送。
         */
        public V2NIMMessagePushConfigBuilder withForcePush(boolean forcePush) {
            this.forcePush = forcePush;
            return this;
        }

        /**
         * 强制推送文案。
         */
        public V2NIMMessagePushConfigBuilder withForcePushContent(String forcePushContent) {
            this.forcePushContent = forcePushContent;
            return this;
        }

        /**
         * 强制推送的账号列表。
         */
        public V2NIMMessagePushConfigBuilder withForcePushAccountIds(List<String> forcePushAccountIds) {
            // Keeps the caller's list reference without copying, so adding ids to that list after
            // build() also changes the built config's list.
            this.forcePushAccountIds = forcePushAccountIds;
            return this;
        }

        public V2NIMMessagePushConfig build() {
            // Argument order follows the constructor: pushEnabled, pushNickEnabled, content,
            // payload, forcePush, forcePushContent, forcePushAccountIds.
            return new V2NIMMessagePushConfig(pushEnabled, pushNickEnabled, content, payload, forcePush, forcePushContent, forcePushAccountIds);
        }
    }
}
