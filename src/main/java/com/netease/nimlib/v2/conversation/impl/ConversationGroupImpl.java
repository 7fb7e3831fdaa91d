/*
 * Mutable record of a conversation group, filled either through its setters or from a PacketBuffer
 * packet by fromPacket. Equality and hashing cover all five fields, so two groups with the same id
 * but different timestamps are not equal. The server extension is never null: it starts as an
 * empty string, and the setter maps null to empty.
 */
package com.netease.nimlib.v2.conversation.impl;

import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;

import java.util.Objects;

/**
 * 内部使用的 {@link V2NIMConversationGroup} 实现类
 */
public class ConversationGroupImpl implements V2NIMConversationGroup {

    private String groupId;

    private String name;

    /**
     * Starts empty, and setServerExtension keeps it non-null.
     */
    private String serverExtension = "";

    private long createTime;

    private long updateTime;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConversationGroupImpl)) {
            return false;
        }
        ConversationGroupImpl that = (ConversationGroupImpl) obj;
        // Compares every field, including both timestamps, matching the fields hashed in hashCode.
        return createTime == that.createTime && updateTime == that.updateTime && Objects.equals(groupId, that.groupId) && Objects.equals(name, that.name) && Objects.equals(serverExtension, that.serverExtension);
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        // Null is stored as "", so a group read with no extension and one with an empty extension
        // compare equal.
        if (serverExtension == null) {
            this.serverExtension = "";
        } else {
            this.serverExtension = serverExtension;
        }
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(groupId, name, serverExtension, createTime, updateTime);
    }

    @Override
    public String toString() {
        return "V2NIMConversationGroupImpl{" +
                "groupId='" + groupId + '\'' +
                ", name='" + name + '\'' +
                ", serverExtension='" + serverExtension + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }

    public static ConversationGroupImpl fromPacket(PacketBuffer pack) {
        // A null packet yields null rather than an empty group.
        if (pack == null) {
            return null;
        }
        ConversationGroupImpl group = new ConversationGroupImpl();
        // Tags 1 to 5 hold id, name, server extension, create time and update time. Tag 3 goes
        // through the setter, so a null value there becomes "".
        group.setGroupId(pack.get(1));
        group.setName(pack.get(2));
        group.setServerExtension(pack.get(3));
        group.setCreateTime(pack.getLong(4));
        group.setUpdateTime(pack.getLong(5));
        return group;
    }
}
