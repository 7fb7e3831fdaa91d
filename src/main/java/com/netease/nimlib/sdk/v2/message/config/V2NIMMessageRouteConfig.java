/*
 * Immutable Serializable pair of a routing switch and a routing environment string for a message.
 * The switch defaults to true through DEFAULT_ROUTE_ENABLE, which is read by both the private
 * no-argument constructor and the builder's initial value. The environment stays null unless set,
 * and the nested builder's build() copies both values into a new instance.
 */
package com.netease.nimlib.sdk.v2.message.config;

import java.io.Serializable;

/**
 * 消息路由相关配置。
 */
public class V2NIMMessageRouteConfig implements Serializable {
    /**
     * 默认启用消息路由功能。
     */
    public static final boolean DEFAULT_ROUTE_ENABLE = true;

    // 是否启用消息路由功能。默认已启用。
    private final boolean routeEnabled;
    // 路由环境。
    private final String routeEnvironment;

    public String getRouteEnvironment() {
        return routeEnvironment;
    }

    public boolean isRouteEnabled() {
        return routeEnabled;
    }

    @Override
    public String toString() {
        return "V2NIMMessageRouteConfig{" +
                "routeEnabled=" + routeEnabled +
                ", routeEnvironment='" + routeEnvironment + '\'' +
                '}';
    }

    private V2NIMMessageRouteConfig() {
        this(DEFAULT_ROUTE_ENABLE, null);
    }

    /**
     * No check links the two values: an environment is kept even when routing is disabled.
     */
    private V2NIMMessageRouteConfig(boolean routeEnabled, String routeEnvironment) {
        this.routeEnabled = routeEnabled;
        this.routeEnvironment = routeEnvironment;
    }

    /**
     * A builder used without any with-call produces routeEnabled true and routeEnvironment null;
     * each with-call overwrites one value and returns the same builder.
     */
    public static final class V2NIMMessageRouteConfigBuilder {
        private boolean routeEnabled = DEFAULT_ROUTE_ENABLE;
        private String routeEnvironment;

        private V2NIMMessageRouteConfigBuilder() {
        }

        public static V2NIMMessageRouteConfigBuilder builder() {
            return new V2NIMMessageRouteConfigBuilder();
        }

        /**
         * 是否启用消息路由功能。
         *
         * 默认启用。
         */
        public V2NIMMessageRouteConfigBuilder withRouteEnabled(boolean routeEnabled) {
            this.routeEnabled = routeEnabled;
            return this;
        }

        /**
         * 路由环境。
         */
        public V2NIMMessageRouteConfigBuilder withRouteEnvironment(String routeEnvironment) {
            this.routeEnvironment = routeEnvironment;
            return this;
        }

        public V2NIMMessageRouteConfig build() {
            return new V2NIMMessageRouteConfig(routeEnabled, routeEnvironment);
        }
    }
}
