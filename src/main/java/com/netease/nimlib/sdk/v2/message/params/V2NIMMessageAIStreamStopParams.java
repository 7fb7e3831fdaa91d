/*
 * Describes how to stop a streamed bot message: an operation type and, for the update operation,
 * the replacement text. The values can be supplied through either public constructor, the setters,
 * or the nested Builder. isValid() checks the pair before it is used.
 */
package com.netease.nimlib.sdk.v2.message.params;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStreamStopOpType;

import java.io.Serializable;

/**
 * 机器人流式消息停止参数定义
 */
public class V2NIMMessageAIStreamStopParams implements Serializable {

    private V2NIMMessageAIStreamStopOpType operationType;
    private String updateContent;

    private V2NIMMessageAIStreamStopParams() {

    }

    public V2NIMMessageAIStreamStopOpType getOperationType() {
        return operationType;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    /**
     * A null type is invalid, and any type other than update is valid whatever the text. Update
     * needs non-empty text, so update with null or an empty string returns false.
     */
    public boolean isValid() {
        if (operationType == null) {
            return false;
        }
        if (operationType != V2NIMMessageAIStreamStopOpType.V2NIM_MESSAGE_AI_STREAM_STOP_OP_UPDATE) {
            return true;
        }
        return !TextUtils.isEmpty(updateContent);
    }

    /**
     * Both fields are mutable, so a params object's validity can change after construction; call
     * isValid() after the last setter.
     */
    public void setOperationType(V2NIMMessageAIStreamStopOpType operationType) {
        this.operationType = operationType;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    @Override
    public String toString() {
        return "NIMMessageAIStreamStopParams{" +
                "operationType=" + operationType +
                ", updateContent=" + updateContent +
                '}';
    }

    /**
     * Leaves updateContent null, which is valid for every operation except update.
     */
    public V2NIMMessageAIStreamStopParams(V2NIMMessageAIStreamStopOpType operationType) {
        this.operationType = operationType;
    }

    public V2NIMMessageAIStreamStopParams(V2NIMMessageAIStreamStopOpType operationType, String updateContent) {
        this.operationType = operationType;
        this.updateContent = updateContent;
    }

    /**
     * The operation type is fixed when the Builder is created. build() makes a new params object
     * each time, using the text as it stands then.
     */
    public static class Builder {

        private final V2NIMMessageAIStreamStopOpType operationType;

        private String updateContent;

        public Builder(V2NIMMessageAIStreamStopOpType operationType) {
            this.operationType = operationType;
        }

        public V2NIMMessageAIStreamStopParams build() {
            return new V2NIMMessageAIStreamStopParams(operationType, updateContent);
        }

        public Builder updateContent(String updateContent) {
            this.updateContent = updateContent;
            return this;
        }
    }
}
