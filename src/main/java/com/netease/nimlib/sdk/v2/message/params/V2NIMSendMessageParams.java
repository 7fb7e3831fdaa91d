/*
 * Holds the options for sending one message: seven optional config objects, a client-side
 * anti-spam flag and the replacement text used with it. Both constructors are private, so
 * instances come only from the nested builder. The builder collects values through chained
 * with-calls, and build copies them into final fields. Any config object that was never set stays
 * null, and the getters return the stored references unchanged.
 */
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageTargetConfig;

/**
 *  定义发送消息时的参数
 * */
public class V2NIMSendMessageParams {

    /**
     * 默认是否开启发送消息时端上防刷屏检查
     * <p>
     * 默认值为 false
     */
    private static final boolean DEFAULT_CLIENT_ANTISPAM_ENABLED = false;

    /**
     * 默认发送消息时端上防刷屏检测到消息为作弊消息时需替换的消息内容
     * <p>
     * 默认值为空字符串
     */
    private static final String DEFAULT_CLIENT_ANTISPAM_REPLACE = "";
    /**
     * General message configuration. The builder gives it no default, so it is null unless
     * withMessageConfig was called with a non-null value.
     */
    private final V2NIMMessageConfig messageConfig;

    /**
     * 发送消息时的路由配置
     */
    private final V2NIMMessageRouteConfig routeConfig;

    /**
     * 发送消息时的推送配置
     */
    private final V2NIMMessagePushConfig pushConfig;

    /**
     * 发送消息时的反垃圾配置
     */
    private final V2NIMMessageAntispamConfig antispamConfig;

    /**
     * 发送消息时的机器人配置
     */
    private final V2NIMMessageRobotConfig robotConfig;

    /**
     * 发送消息时的 AI 配置参数
     */
    private final V2NIMMessageAIConfigParams aiConfig;

    /**
     * 定向消息配置
     */
    private final V2NIMMessageTargetConfig targetConfig;

    /**
     * 是否开启发送消息时端上防刷屏检查
     */
    private final boolean clientAntispamEnabled;

    /**
     * 发送消息时端上防刷屏检测到作弊消息时需替换的消息内容
     */
    private final String clientAntispamReplace;

    /**
     * Null unless withAIConfig supplied a value. The same holds for every config getter below.
     */
    public V2NIMMessageAIConfigParams getAIConfig() {
        return aiConfig;
    }

    public V2NIMMessageAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    /**
     * Empty string by default, but null if the builder was explicitly given null.
     */
    public String getClientAntispamReplace() {
        return clientAntispamReplace;
    }

    public V2NIMMessageConfig getMessageConfig() {
        return messageConfig;
    }

    public V2NIMMessagePushConfig getPushConfig() {
        return pushConfig;
    }

    public V2NIMMessageRobotConfig getRobotConfig() {
        return robotConfig;
    }

    public V2NIMMessageRouteConfig getRouteConfig() {
        return routeConfig;
    }

    public V2NIMMessageTargetConfig getTargetConfig() {
        return targetConfig;
    }

    /**
     * False unless withClientAntispamEnabled(true) was called on the builder.
     */
    public boolean isClientAntispamEnabled() {
        return clientAntispamEnabled;
    }

    /**
     * Each config object is rendered by its own toString, and a config that was never set prints
     * as the text null.
     */
    @Override
    public String toString() {
        return "V2NIMSendMessageParams{"
                + "messageConfig=" + messageConfig
                + ", routeConfig=" + routeConfig
                + ", pushConfig=" + pushConfig
                + ", antispamConfig=" + antispamConfig
                + ", robotConfig=" + robotConfig
                + ", clientAntispamEnabled=" + clientAntispamEnabled
                + ", clientAntispamReplace='" + clientAntispamReplace + '\'' + '}';
    }

    /**
     * Delegates with every config null and the two class defaults. The result matches a builder on
     * which no with-method was called.
     */
    private V2NIMSendMessageParams() {
        this(null, null, null, null, null, null, null, DEFAULT_CLIENT_ANTISPAM_ENABLED, DEFAULT_CLIENT_ANTISPAM_REPLACE);
    }

    /**
     * Stores each argument as given, without validation or copying. Later changes to a passed
     * config object are therefore visible through the getters.
     */
    private V2NIMSendMessageParams(V2NIMMessageConfig messageConfig,
                                   V2NIMMessageRouteConfig routeConfig,
                                   V2NIMMessagePushConfig pushConfig,
                                   V2NIMMessageAntispamConfig antispamConfig,
                                   V2NIMMessageRobotConfig robotConfig,
                                   V2NIMMessageAIConfigParams aiConfig,
                                   V2NIMMessageTargetConfig targetConfig,
                                   boolean clientAntispamEnabled,
                                   String clientAntispamReplace) {
        this.messageConfig = messageConfig;
        this.routeConfig = routeConfig;
        this.pushConfig = pushConfig;
        this.antispamConfig = antispamConfig;
        this.robotConfig = robotConfig;
        this.aiConfig = aiConfig;
        this.targetConfig = targetConfig;
        this.clientAntispamEnabled = clientAntispamEnabled;
        this.clientAntispamReplace = clientAntispamReplace;
    }

    /**
     * Mutable and not synchronized. Each with-method overwrites one field and returns this, so a
     * later call for the same field wins. Calling build more than once gives separate instances
     * that share the same config objects.
     */
    public static final class V2NIMSendMessageParamsBuilder {
        private V2NIMMessageConfig messageConfig;
        private V2NIMMessageRouteConfig routeConfig;
        private V2NIMMessagePushConfig pushConfig;
        private V2NIMMessageAntispamConfig antispamConfig;
        private V2NIMMessageRobotConfig robotConfig;
        private V2NIMMessageAIConfigParams aiConfig;
        private V2NIMMessageTargetConfig targetConfig;
        /**
         * Starts from the class defaults, so a bare builder().build() yields false and an empty
         * replacement string.
         */
        private boolean clientAntispamEnabled = DEFAULT_CLIENT_ANTISPAM_ENABLED;
        private String clientAntispamReplace = DEFAULT_CLIENT_ANTISPAM_REPLACE;

        private V2NIMSendMessageParamsBuilder() {
        }

        /**
         * Only entry point, because the builder's constructor is private.
         */
        public static V2NIMSendMessageParamsBuilder builder() {
            return new V2NIMSendMessageParamsBuilder();
        }

        /**
         * Takes a snapshot of the builder's current fields. Changing the builder afterwards does
         * not affect instances already built.
         */
        public V2NIMSendMessageParams build() {
            return new V2NIMSendMessageParams(messageConfig, routeConfig, pushConfig, antispamConfig, robotConfig, aiConfig, targetConfig, clientAntispamEnabled, clientAntispamReplace);
        }

        public V2NIMSendMessageParamsBuilder withAIConfig(V2NIMMessageAIConfigParams aiConfig) {
            this.aiConfig = aiConfig;
            return this;
        }

        public V2NIMSendMessageParamsBuilder withAntispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
            this.antispamConfig = antispamConfig;
            return this;
        }

        public V2NIMSendMessageParamsBuilder withClientAntispamEnabled(boolean clientAntispamEnabled) {
            this.clientAntispamEnabled = clientAntispamEnabled;
            return this;
        }

        /**
         * Accepts null and stores it as is, which replaces the empty-string default.
         */
        public V2NIMSendMessageParamsBuilder withClientAntispamReplace(String clientAntispamReplace) {
            this.clientAntispamReplace = clientAntispamReplace;
            return this;
        }

        public V2NIMSendMessageParamsBuilder withMessageConfig(V2NIMMessageConfig messageConfig) {
            this.messageConfig = messageConfig;
            return this;
        }

        public V2NIMSendMessageParamsBuilder withPushConfig(V2NIMMessagePushConfig pushConfig) {
            this.pushConfig = pushConfig;
            return this;
        }

        public V2NIMSendMessageParamsBuilder withRobotConfig(V2NIMMessageRobotConfig robotConfig) {
            this.robotConfig = robotConfig;
            return this;
        }

        public V2NIMSendMessageParamsBuilder withRouteConfig(V2NIMMessageRouteConfig routeConfig) {
            this.routeConfig = routeConfig;
            return this;
        }

        public V2NIMSendMessageParamsBuilder withTargetConfig(V2NIMMessageTargetConfig targetConfig) {
            this.targetConfig = targetConfig;
            return this;
        }
    }
}
