/*
 * Holds one piece of a streamed bot reply: its text, the message's server time, the time of this
 * piece, an operation type and a sequence index. Only the five-argument constructor sets these
 * values, and there are no setters, so a chunk keeps the values it was built with.
 */
package com.netease.nimlib.sdk.v2.message.model;

import java.io.Serializable;

/**
 * 机器人流式消息响应信息定义
 */
public class V2NIMMessageAIStreamChunk implements Serializable {

    /**
     * 消息内容
     */
    private String content;

    /**
     * 消息服务器时间
     */
    private long messageTime;

    /**
     * 当前消息响应信息时间
     */
    private long chunkTime;

    /**
     * 消息操作类型，默认为 0
     * */
    private int type = 0;

    /**
     * 当前消息响应信息序号
     */
    private int index;

    /**
     * This private no-argument constructor leaves content null and every number, including type,
     * at 0.
     */
    private V2NIMMessageAIStreamChunk() {

    }

    public long getChunkTime() {
        return chunkTime;
    }

    public String getContent() {
        return content;
    }

    public int getIndex() {
        return index;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "NIMMessageAIStreamChunk{" +
                "content='" + content + '\'' +
                ", messageTime=" + messageTime +
                ", chunkTime=" + chunkTime +
                ", type=" + type +
                ", index=" + index +
                '}';
    }

    /**
     * Stores all five values as given, with no checks, so a null content or a negative index is
     * kept unchanged.
     */
    public V2NIMMessageAIStreamChunk(String content, long messageTime, long chunkTime, int type, int index) {
        this.content = content;
        this.messageTime = messageTime;
        this.chunkTime = chunkTime;
        this.type = type;
        this.index = index;
    }
}
