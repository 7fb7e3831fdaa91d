/*
 * Holds the optional alias and server extension to apply when updating a friend. The constructors
 * are private, so callers obtain instances from the nested builder: builder(), then any
 * with-calls, then build(), which snapshots both strings into an immutable object.
 */
package com.netease.nimlib.sdk.v2.friend.param;

/**
 * 设置好友的参数。
 */
public class V2NIMFriendSetParams {
    // 可选。给好友添加的备注。
    private final String alias;
    // 可选。给好友添加的扩展字段。
    private final String serverExtension;

    public String getAlias() {
        return alias;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String toString() {
        return "V2NIMFriendSetParams{" +
                "alias='" + alias + '\'' +
                ", serverExtension='" + serverExtension + '\'' +
                '}';
    }

    private V2NIMFriendSetParams() {
        this(null, null);
    }

    /**
     * Both values are stored without checks or trimming, and either may be null, whether the
     * builder field was never set or null was passed explicitly.
     */
    private V2NIMFriendSetParams(String alias, String serverExtension) {
        this.alias = alias;
        this.serverExtension = serverExtension;
    }

    /**
     * Each with-call overwrites the previous value and returns the same builder, so the last call
     * wins; build() can be called repeatedly to get separate objects.
     */
    public static final class V2NIMFriendSetParamsBuilder {
        private String alias;
        private String serverExtension;

        private V2NIMFriendSetParamsBuilder() {
        }

        public static V2NIMFriendSetParamsBuilder builder() {
            return new V2NIMFriendSetParamsBuilder();
        }

        /**
         * 给好友添加的备注。
         */
        public V2NIMFriendSetParamsBuilder withAlias(String alias) {
            this.alias = alias;
            return this;
        }

        /**
         * 给好友添加的扩展字段。
         */
        public V2NIMFriendSetParamsBuilder withServerExtension(String serverExtension) {
            this.serverExtension = serverExtension;
            return this;
        }

        public V2NIMFriendSetParams build() {
            return new V2NIMFriendSetParams(alias, serverExtension);
        }
    }
}
