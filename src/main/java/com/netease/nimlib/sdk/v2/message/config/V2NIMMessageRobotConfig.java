/*
 * Immutable Serializable holder for the robot-related fields of a message: robot account ID,
 * topic, function and custom content. Unlike the other configs it has no defaults. Every field is
 * null until set on the nested builder, and the only constructor is the private four-argument one
 * called from build().
 */
package com.netease.nimlib.sdk.v2.message.config;

import java.io.Serializable;

public class V2NIMMessageRobotConfig implements Serializable {
    // 机器人账号 ID。
    private final String accountId;
    // 对话主题。
    private final String topic;
    // 机器人功能。
    private final String function;
    // 自定义内容。
    private final String customContent;

    public String getAccountId() {
        return accountId;
    }

    public String getCustomContent() {
        return customContent;
    }

    public String getFunction() {
        return function;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * All four values are quoted, so a null field prints as null inside quotes.
     */
    @Override
    public String toString() {
        return "V2NIMMessageRobotConfig{" +
                "accountId='" + accountId + '\'' +
                ", topic='" + topic + '\'' +
                ", function='" + function + '\'' +
                ", customContent='" + customContent + '\'' +
                '}';
    }

    /**
     * Stores the four strings as given with no validation, so a config built without any with-call
     * has all fields null.
     */
    private V2NIMMessageRobotConfig(String accountId, String topic, String function,
                                    String customContent) {
        this.accountId = accountId;
        this.topic = topic;
        this.function = function;
        this.customContent = customContent;
    }

    /**
     * Each with-call replaces one field and returns the same builder; repeated calls keep the last
     * value.
     */
    public static final class V2NIMMessageRobotConfigBuilder {
        private String accountId;
        private String topic;
        private String function;
        private String customContent;

        private V2NIMMessageRobotConfigBuilder() {
        }

        public static V2NIMMessageRobotConfigBuilder builder() {
            return new V2NIMMessageRobotConfigBuilder();
        }

        /**
         * 机器人账号 ID。
         */
        public V2NIMMessageRobotConfigBuilder withAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * 对话主题。
         */
        public V2NIMMessageRobotConfigBuilder withTopic(String topic) {
            this.topic = topic;
            return this;
        }

        /**
         * 机器人功能。
         */
        public V2NIMMessageRobotConfigBuilder withFunction(String function) {
            this.function = function;
            return this;
        }

        /**
         * 自定义内容。
         */
        public V2NIMMessageRobotConfigBuilder withCustomContent(String customContent) {
            this.customContent = customContent;
            return this;
        }

        public V2NIMMessageRobotConfig build() {
            // Passes accountId, topic, function and customContent in that order. All four are
            // strings, so a reordering would compile but swap values.
            return new V2NIMMessageRobotConfig(accountId, topic, function, customContent);
        }
    }
}
