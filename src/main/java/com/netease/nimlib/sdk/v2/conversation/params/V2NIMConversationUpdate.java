/*
 * Carries the one field a conversation update changes, the server extension string. It is set
 * through the constructor or the setter and starts as null.
 */
package com.netease.nimlib.sdk.v2.conversation.params;

/**
 * 会话更新信息
 *
 * 包含需要更新的会话相关字段
 */
public class V2NIMConversationUpdate {

    /**
     * 服务端扩展字段
     */
    private String serverExtension; // 默认值 null

    public V2NIMConversationUpdate() {
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    @Override
    public String toString() {
        return "V2NIMConversationUpdate{" +
                "serverExtension='" + serverExtension + '\'' +
                '}';
    }

    public V2NIMConversationUpdate(String serverExtension) {
        this.serverExtension = serverExtension;
    }
}
