/*
 * Routing setting for custom system notifications: an enabled flag and an optional environment
 * string. Instances are immutable, are built only through the nested builder and are Serializable.
 * A builder with no calls yields routing enabled and a null environment.
 */
package com.netease.nimlib.sdk.v2.notification.config;

import java.io.Serializable;

/**
 * 发送自定义系统通知的路由配置
 *
 */
public class V2NIMNotificationRouteConfig implements Serializable {

    /**
     * Shared by the no-arg constructor and the builder's field initializer, so both start with
     * routing on.
     */
    public static final boolean DEFAULT_ROUTE_ENABLE = true;

    /**
     * 是否需要路由
     * <p>
     * 默认为 true
     */
    private final boolean routeEnabled;

    /**
     * 路由环境
     */
    private final String routeEnvironment;

    public String getRouteEnvironment() {
        return routeEnvironment;
    }

    public boolean isRouteEnabled() {
        return routeEnabled;
    }

    @Override
    public String toString() {
        return "V2NIMMessageRouteConfig{"
                + "routeEnabled=" + routeEnabled
                + ", routeEnvironment='" + routeEnvironment + '\'' + '}';
    }

    private V2NIMNotificationRouteConfig() {
        this(DEFAULT_ROUTE_ENABLE, null);
    }

    private V2NIMNotificationRouteConfig(boolean routeEnabled, String routeEnvironment) {
        this.routeEnabled = routeEnabled;
        this.routeEnvironment = routeEnvironment;
    }

    public static final class V2NIMNotificationRouteConfigBuilder {
        private boolean routeEnabled = DEFAULT_ROUTE_ENABLE;
        private String routeEnvironment;

        private V2NIMNotificationRouteConfigBuilder() {
        }

        public static V2NIMNotificationRouteConfigBuilder builder() {
            return new V2NIMNotificationRouteConfigBuilder();
        }

        public V2NIMNotificationRouteConfig build() {
            return new V2NIMNotificationRouteConfig(routeEnabled, routeEnvironment);
        }

        /**
         * Passing false is the only way to turn routing off. The environment is kept whatever this
         * flag is set to.
         */
        public V2NIMNotificationRouteConfigBuilder withRouteEnabled(boolean routeEnabled) {
            this.routeEnabled = routeEnabled;
            return this;
        }

        public V2NIMNotificationRouteConfigBuilder withRouteEnvironment(String routeEnvironment) {
            this.routeEnvironment = routeEnvironment;
            return this;
        }
    }
}
