/* Stand-in for the NetEase IM UIKit's (chatkit) ChatMessageBean: one message row of a chat list. */
package com.netease.yunxin.kit.chatkit.ui.model;

import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;

public class ChatMessageBean {
    private final IMMessageInfo messageData;

    public ChatMessageBean(IMMessageInfo messageData) {
        this.messageData = messageData;
    }

    public IMMessageInfo getMessageData() {
        return messageData;
    }

    public String getMsgClientId() {
        return messageData.getMessage().getMessageClientId();
    }

    public String getSenderId() {
        return messageData.getMessage().getSenderId();
    }
}
