/*
 * Stands in for the NetEase IM SDK's system message: one kept for an account, from another account,
 * with a type, status, content, time, read flag and its attachment (for friends, AddFriendNotify).
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

/**
 * A mutable record whose new instances start with status init and marked unread. copy() sets every
 * field on a fresh instance, and the copy shares the same attachment object rather than a
 * duplicate of it.
 */
public class SystemMessage {
    private long messageId;
    private long messageServerId;
    private SystemMessageType type;
    private String fromAccount;
    private String content;
    private long time;
    private SystemMessageStatus status = SystemMessageStatus.init;
    private boolean unread = true;
    private Object attachObject;

    public SystemMessage copy() {
        SystemMessage c = new SystemMessage();
        c.messageId = messageId;
        c.messageServerId = messageServerId;
        c.type = type;
        c.fromAccount = fromAccount;
        c.content = content;
        c.time = time;
        c.status = status;
        c.unread = unread;
        c.attachObject = attachObject;
        return c;
    }

    public long getMessageId() { return messageId; }
    public void setMessageId(long messageId) { this.messageId = messageId; }
    public long getMessageServerId() { return messageServerId; }
    public void setMessageServerId(long messageServerId) { this.messageServerId = messageServerId; }
    public SystemMessageType getType() { return type; }
    public void setType(SystemMessageType type) { this.type = type; }
    public String getFromAccount() { return fromAccount; }
    public void setFromAccount(String fromAccount) { this.fromAccount = fromAccount; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public SystemMessageStatus getStatus() { return status; }
    public void setStatus(SystemMessageStatus status) { this.status = status; }
    public boolean isUnread() { return unread; }
    public void setUnread(boolean unread) { this.unread = unread; }
    public Object getAttachObject() { return attachObject; }
    public void setAttachObject(Object attachObject) { this.attachObject = attachObject; }
}
