/*
 * Stands in for the NetEase IM UIKit's FunChatBaseMessageViewHolder: a chat row whose message
 * container a subclass fills (addViewToMessageContainer) and binds (bindData); the base shows the
 * sender's name, lays the row out by side and gives the container its bubble
 * (onMessageBackgroundConfig), which custom cards replace.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.yunxin.kit.chatkit.ui.common.ChatUserCache;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.interfaces.IMessageReader;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

public abstract class FunChatBaseMessageViewHolder extends RecyclerView.ViewHolder {
    protected final ChatBaseMessageViewHolderBinding baseViewBinding;
    protected final int type;
    private IMessageReader messageReader;

    public FunChatBaseMessageViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding.getRoot());
        this.baseViewBinding = binding;
        this.type = viewType;
    }

    /** The list the row sits in. */
    public ViewGroup getParent() {
        return baseViewBinding.parent;
    }

    public ViewGroup getMessageContainer() {
        return baseViewBinding.messageContainer;
    }

    public void setMessageReader(IMessageReader reader) {
        this.messageReader = reader;
    }

    public void addViewToMessageContainer() {
    }

    public void bindData(ChatMessageBean message, ChatMessageBean lastMessage) {
        V2NIMMessage msg = message.getMessageData().getMessage();
        baseViewBinding.setSelf(msg.isSelf());
        V2NIMUser user = ChatUserCache.getInstance().getUserInfo(msg.getSenderId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        String name = user != null && user.getName() != null && !user.getName().isEmpty() ? user.getName() : msg.getSenderId();
        baseViewBinding.nameView.setText(name);
        onMessageBackgroundConfig(message);
        if (messageReader != null) messageReader.messageRead(message.getMessageData());
    }

    /** The bubble: blue for own messages, white for the other side's. */
    public void onMessageBackgroundConfig(ChatMessageBean message) {
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(8 * getMessageContainer().getResources().getDisplayMetrics().density);
        bubble.setColor(message.getMessageData().getMessage().isSelf() ? Color.parseColor("#D8E6FF") : Color.WHITE);
        baseViewBinding.messageContainer.setBackground(bubble);
    }
}
