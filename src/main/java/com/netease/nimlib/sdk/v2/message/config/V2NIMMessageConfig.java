/*
 * Bundles seven per-message boolean switches: read receipt, updating the conversation's last
 * message, history storage, roaming, online multi-device sync, offline delivery and unread
 * counting. Every default is a public constant, all true except read receipt. Both the private
 * no-argument constructor and the builder's field initialisers read these constants, so the two
 * paths always agree. Instances are immutable and Serializable, produced by the nested builder's
 * build(), which passes its current flags positionally to the seven-argument constructor.
 */
package com.netease.nimlib.sdk.v2.message.config;

import java.io.Serializable;

/**
 * 消息相关参数。
 */
public class V2NIMMessageConfig implements Serializable {
    /**
     * 默认不需要已读回执。
     */
    public static final boolean DEFAULT_READ_RECEIPT_ENABLED = false;
    /**
     * 默认更新会话的最后一条消息。
     */
    public static final boolean DEFAULT_LAST_MESSAGE_UPDATE_ENABLED = true;
    /**
     * 默认在消息历史中保存该消息。
     */
    public static final boolean DEFAULT_HISTORY_ENABLED = true;
    /**
     * 默认启用漫游。
     */
    public static final boolean DEFAULT_ROAMING_ENABLED = true;
    /**
     * 默认启用在线多端同步。
     */
    public static final boolean DEFAULT_ONLINE_SYNC_ENABLED = true;
    /**
     * 默认启用离线消息。
     */
    public static final boolean DEFAULT_OFFLINE_ENABLED = true;
    /**
     * 默认计入未读数。
     */
    public static final boolean DEFAULT_UNREAD_ENABLED = true;
    // 是否需要已读回执。
    private final boolean readReceiptEnabled;
    // 是否更新会话的最后一条消息。
    private final boolean lastMessageUpdateEnabled;
    // 是否需要在消息历史中保存该消息。
    private final boolean historyEnabled;
    // 是否为漫游消息。
    private final boolean roamingEnabled;
    // 是否同步到在线的其他端。
    private final boolean onlineSyncEnabled;
    // 是否为离线消息。
    private final boolean offlineEnabled;
    // 是否计入未读数。
    private final boolean unreadEnabled;

    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    public boolean isLastMessageUpdateEnabled() {
        return lastMessageUpdateEnabled;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public boolean isOnlineSyncEnabled() {
        return onlineSyncEnabled;
    }

    public boolean isReadReceiptEnabled() {
        return readReceiptEnabled;
    }

    public boolean isRoamingEnabled() {
        return roamingEnabled;
    }

    public boolean isUnreadEnabled() {
        return unreadEnabled;
    }

    /**
     * The last-message flag is printed under the label conversationUpdateEnabled, not its field
     * name, which matters when searching logs for it.
     */
    @Override
    public String toString() {
        return "V2NIMMessageConfig{" +
                "readReceiptEnabled=" + readReceiptEnabled +
                ", conversationUpdateEnabled=" + lastMessageUpdateEnabled +
                ", historyEnabled=" + historyEnabled +
                ", roamingEnabled=" + roamingEnabled +
                ", onlineSyncEnabled=" + onlineSyncEnabled +
                ", offlineEnabled=" + offlineEnabled +
                ", unreadEnabled=" + unreadEnabled +
                '}';
    }

    private V2NIMMessageConfig() {
        // Delegates with every default constant, in constructor-parameter order.
        this(DEFAULT_READ_RECEIPT_ENABLED,
                DEFAULT_LAST_MESSAGE_UPDATE_ENABLED,
                DEFAULT_HISTORY_ENABLED,
                DEFAULT_ROAMING_ENABLED,
                DEFAULT_ONLINE_SYNC_ENABLED,
                DEFAULT_OFFLINE_ENABLED,
                DEFAULT_UNREAD_ENABLED);
    }

    /**
     * Seven booleans of one type are taken by position. The order here (read receipt, last message
     * update, history, roaming, online sync, offline, unread) must match the call in build(),
     * because a mismatch would compile and silently swap switches.
     */
    private V2NIMMessageConfig(boolean readReceiptEnabled, boolean lastMessageUpdateEnabled, boolean historyEnabled,
                               boolean roamingEnabled, boolean onlineSyncEnabled, boolean offlineEnabled,
                               boolean unreadEnabled) {
        this.readReceiptEnabled = readReceiptEnabled;
        this.lastMessageUpdateEnabled = lastMessageUpdateEnabled;
        this.historyEnabled = historyEnabled;
        this.roamingEnabled = roamingEnabled;
        this.onlineSyncEnabled = onlineSyncEnabled;
        this.offlineEnabled = offlineEnabled;
        this.unreadEnabled = unreadEnabled;
    }

    /**
     * Starts from the public defaults, so a config built without any with-call has
     * readReceiptEnabled false and the other six flags true. Each with-call overwrites one flag
     * and returns this for chaining.
     */
    public static final class V2NIMMessageConfigBuilder {
        private boolean readReceiptEnabled = DEFAULT_READ_RECEIPT_ENABLED;
        private boolean lastMessageUpdateEnabled = DEFAULT_LAST_MESSAGE_UPDATE_ENABLED;
        private boolean historyEnabled = DEFAULT_HISTORY_ENABLED;
        private boolean roamingEnabled = DEFAULT_ROAMING_ENABLED;
        private boolean onlineSyncEnabled = DEFAULT_ONLINE_SYNC_ENABLED;
        private boolean offlineEnabled = DEFAULT_OFFLINE_ENABLED;
        private boolean unreadEnabled = DEFAULT_UNREAD_ENABLED;

        private V2NIMMessageConfigBuilder() {
        }

        public static V2NIMMessageConfigBuilder builder() {
            return new V2NIMMessageConfigBuilder();
        }

        /**
         * 是否需要已读回执。
         */
        public V2NIMMessageConfigBuilder withReadReceiptEnabled(boolean readReceiptEnabled) {
            this.readReceiptEnabled = readReceiptEnabled;
            return this;
        }

        /**
         * 是否更新会话的最后一条消息。
         */
        public V2NIMMessageConfigBuilder withLastMessageUpdateEnabled(boolean lastMessageUpdateEnabled) {
            this.lastMessageUpdateEnabled = lastMessageUpdateEnabled;
            return this;
        }

        /**
         * 是否需要在消息历史中保存该消息。
         */
        public V2NIMMessageConfigBuilder withHistoryEnabled(boolean historyEnabled) {
            this.historyEnabled = historyEnabled;
            return this;
        }

        /**
         * 是否为漫游消息。
         */
        public V2NIMMessageConfigBuilder withRoamingEnabled(boolean roamingEnabled) {
            this.roamingEnabled = roamingEnabled;
            return this;
        }

        /**
         * 是否同步到在线的其他端。
         */
        public V2NIMMessageConfigBuilder withOnlineSyncEnabled(boolean onlineSyncEnabled) {
            this.onlineSyncEnabled = onlineSyncEnabled;
            return this;
        }

        /**
         * 是否为离线消息。
         */
        public V2NIMMessageConfigBuilder withOfflineEnabled(boolean offlineEnabled) {
            this.offlineEnabled = offlineEnabled;
            return this;
        }

        /**
         * 是否计入未读数。
         */
        public V2NIMMessageConfigBuilder withUnreadEnabled(boolean unreadEnabled) {
            this.unreadEnabled = unreadEnabled;
            return this;
        }

        /**
         * Copies the current flags into a new immutable config, so changing or reusing the builder
         * afterwards does not affect configs already built. For example,
         * builder().withReadReceiptEnabled(true).withUnreadEnabled(false).build() yields read
         * receipt true, unread false and the other five true.
         */
        public V2NIMMessageConfig build() {
            return new V2NIMMessageConfig(readReceiptEnabled, lastMessageUpdateEnabled, historyEnabled, roamingEnabled,
                    onlineSyncEnabled, offlineEnabled, unreadEnabled);
        }
    }
}
