/*
 * Carries the single option for deleting a friend: whether the alias set for that account is
 * removed too. Instances are immutable and can only be made through the nested builder, whose
 * build() copies its current flag into a new object.
 */
package com.netease.nimlib.sdk.v2.friend.param;

/**
 * 删除好友的参数。
 */
public class V2NIMFriendDeleteParams {
    // 可选。是否同时删除账号的备注。
    private final boolean deleteAlias;

    public boolean isDeleteAlias() {
        return deleteAlias;
    }

    @Override
    public String toString() {
        return "V2NIMFriendDeleteParams{" +
                "deleteAlias=" + deleteAlias +
                '}';
    }

    private V2NIMFriendDeleteParams() {
        this(false);
    }

    private V2NIMFriendDeleteParams(boolean deleteAlias) {
        this.deleteAlias = deleteAlias;
    }

    /**
     * Starts with deleteAlias false, so calling build() without any with-call yields the same
     * value the no-argument constructor would.
     */
    public static final class V2NIMFriendDeleteParamsBuilder {
        private boolean deleteAlias;

        private V2NIMFriendDeleteParamsBuilder() {
        }

        public static V2NIMFriendDeleteParamsBuilder builder() {
            return new V2NIMFriendDeleteParamsBuilder();
        }

        /**
         * 是否同时删除账号的备注。
         * 默认为 false。
         */
        public V2NIMFriendDeleteParamsBuilder withDeleteAlias(boolean deleteAlias) {
            this.deleteAlias = deleteAlias;
            return this;
        }

        public V2NIMFriendDeleteParams build() {
            return new V2NIMFriendDeleteParams(deleteAlias);
        }
    }
}
