/*
 * Holds a chatroom tag list and a notify-target tag string as an immutable, serializable value.
 * Instances come from the public two-argument constructor or from the nested builder. The builder
 * gathers both values through chainable setters and passes them to that constructor in build(),
 * leaving any value that was never set as null.
 */
package com.netease.nimlib.sdk.v2.chatroom.config;

import java.io.Serializable;
import java.util.List;

public class V2NIMChatroomTagConfig implements Serializable {
    private final List<String> tags;
    private final String notifyTargetTags;

    /**
     * Private, so outside code cannot use it; it delegates with both values null.
     */
    private V2NIMChatroomTagConfig() {
        this(null, null);
    }

    public String getNotifyTargetTags() {
        return notifyTargetTags;
    }

    public List<String> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return "V2NIMChatroomTagConfig{" +
                "tags=" + tags +
                ", notifyTargetTags='" + notifyTargetTags + '\'' +
                '}';
    }

    /**
     * Keeps the list reference as given without copying, so later edits to the caller's list show
     * through getTags().
     */
    public V2NIMChatroomTagConfig(List<String> tags, String notifyTargetTags) {
        this.tags = tags;
        this.notifyTargetTags = notifyTargetTags;
    }

    public static final class V2NIMChatroomTagConfigBuilder {
        private List<String> tags;
        private String notifyTargetTags;

        private V2NIMChatroomTagConfigBuilder() {
        }

        public static V2NIMChatroomTagConfigBuilder builder() {
            return new V2NIMChatroomTagConfigBuilder();
        }

        public V2NIMChatroomTagConfig build() {
            return new V2NIMChatroomTagConfig(tags, notifyTargetTags);
        }

        public V2NIMChatroomTagConfigBuilder withNotifyTargetTags(String notifyTargetTags) {
            this.notifyTargetTags = notifyTargetTags;
            return this;
        }

        public V2NIMChatroomTagConfigBuilder withTags(List<String> tags) {
            this.tags = tags;
            return this;
        }
    }
}
