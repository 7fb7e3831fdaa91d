/*
 * Stands in for the NetEase IM UIKit's Fun-style text row: the message's text in its bubble (a
 * custom message with no registered card shows its text too); an image, video, file or location message
 * shows its kind and name (the stand-in loads no pictures).
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.widget.TextView;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageLocationAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

import java.util.Map;

/**
 * Text is set as plain characters here, while the UIKit's text row turns emoji codes into emoji
 * images.
 */
public class FunChatTextMessageViewHolder extends FunChatBaseMessageViewHolder {
    private static final Map<V2NIMMessageType, String> KINDS = Map.of(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE, "[图片]",
            V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO, "[视频]", V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE, "[文件]");
    private TextView textView;

    public FunChatTextMessageViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding, viewType);
    }

    @Override
    public void addViewToMessageContainer() {
        textView = new TextView(getMessageContainer().getContext());
        int pad = (int) (10 * getMessageContainer().getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setTextSize(15f);
        getMessageContainer().addView(textView);
    }

    @Override
    public void bindData(ChatMessageBean message, ChatMessageBean lastMessage) {
        super.bindData(message, lastMessage);
        textView.setText(textOf(message.getMessageData().getMessage()));
    }

    private static String textOf(V2NIMMessage message) {
        V2NIMMessageAttachment attachment = message.getAttachment();
        String kind = KINDS.get(message.getMessageType());
        if (kind != null && attachment instanceof V2NIMMessageFileAttachment) return kind + " " + ((V2NIMMessageFileAttachment) attachment).getName();
        if (attachment instanceof V2NIMMessageLocationAttachment) return "[位置] " + ((V2NIMMessageLocationAttachment) attachment).getAddress();
        return message.getText() == null ? "" : message.getText();
    }
}
